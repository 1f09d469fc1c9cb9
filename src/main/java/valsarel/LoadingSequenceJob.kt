/*
 * Steps the view model's add-to-cart state through Loading and then Success, each held for its
 * delay, then back to Idle. After that it resets the login flow and turns editing and animation
 * on.
 */
package valsarel

import kotlinx.coroutines.delay

internal class LoadingSequenceJob(private val viewModel: SizeFinderViewModel) {
    suspend operator fun invoke() {
        viewModel.loadState.value = AddToCartState.Loading
        delay(viewModel.loadingDelayMillis)
        viewModel.loadState.value = AddToCartState.Success
        delay(viewModel.successDelayMillis)
        viewModel.loadState.value = AddToCartState.Idle
        viewModel.isEditing.value = true
        viewModel.loginFlowViewModel.reset()
        viewModel.isAnimating.value = true
    }
}
