package evnotro.compose.components

import valsarel.SizeFinderViewModel

internal class NavigateToLoginAction(
    private val viewModel: SizeFinderViewModel,
) : () -> Unit {
    override fun invoke() {
        // The login flow starts over before the overlay opens on it.
        viewModel.loginFlowViewModel.reset()
        viewModel.selectedSize.value = true
        viewModel.selectedBrands.value = null
        viewModel.accountOverlayOpen.value = true
    }
}
