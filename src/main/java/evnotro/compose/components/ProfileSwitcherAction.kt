/*
 * Opens the account overlay on the account switcher step. It first logs a ProfileSwitcherOpen
 * analytics event with an empty property map, then clears currentSize.
 */
package evnotro.compose.components

import app.sizing.FinderAnalyticsEvent
import kotlin.collections.emptyMap
import valsarel.AccountSwitcherStep
import valsarel.SizeFinderViewModel

internal class ProfileSwitcherAction(
    private val viewModel: SizeFinderViewModel,
) : () -> Unit {
    override fun invoke() {
        SizeFinderViewModel.activeInstances
        viewModel.analyticsModule.track(FinderAnalyticsEvent.ProfileSwitcherOpen, emptyMap())
        viewModel.currentSize.value = false
        // The switcher step reaches the overlay through selectedBrands.
        viewModel.selectedBrands.value = AccountSwitcherStep.INSTANCE
        viewModel.accountOverlayOpen.value = true
    }
}
