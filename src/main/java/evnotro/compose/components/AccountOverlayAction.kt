/*
 * Clears currentSize and selectedBrands on the view model, then opens the account overlay with
 * those cleared.
 */
package evnotro.compose.components

import valsarel.SizeFinderViewModel

internal class AccountOverlayAction(
    private val viewModel: SizeFinderViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.currentSize.value = false
        viewModel.selectedBrands.value = null
        viewModel.accountOverlayOpen.value = true
    }
}
