/*
 * Callable object that, when invoked, asks the recommendation view model to retry.
 */
package evnotro.compose.components

import valsarel.SizeFinderViewModel

class TryAgainReference(
    private val viewModel: SizeFinderViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.recommendationViewModel.retry()
    }
}
