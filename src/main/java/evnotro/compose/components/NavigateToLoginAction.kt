package evnotro.compose.components

import valsarel.EvnoTroViewModel2

internal class NavigateToLoginAction(
    private val viewModel: EvnoTroViewModel2,
) : () -> Unit {
    override fun invoke() {
        // navController is cancelled before product search opens with no brands.
        viewModel.navController.cancel()
        viewModel.selectedSize.value = true
        viewModel.selectedBrands.value = null
        viewModel.productSearchActive.value = true
    }
}
