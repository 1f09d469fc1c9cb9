/*
 * Function object that forwards each call to the view model's onContinue.
 */
package evnotro.compose.components

import valsarel.SizeFinderViewModel

internal class OnContinueReference(private val viewModel: SizeFinderViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onContinue()
    }
}
