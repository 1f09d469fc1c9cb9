package app.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.sizing2.TranslationStore
import valsarel.NavStepController
import valsarel.ProfileManager

/**
 * Account overlay: refreshes the account data on entry and shows the account home.
 */
@Composable
fun AccountOverlay(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    hideProfileRow: Boolean = false,
    onBack: (() -> Unit)? = null,
) {
    // Refresh the account data once when the overlay enters composition.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs once per entry and is not restarted if accountVM changes.
        RefreshMeasurementsCoroutine(accountVM).run()
    }

    // Shown at once; the home does not wait for the refresh above to finish.
    AccountHomeView(
        accountVM = accountVM,
        localization = localization,
        overlayNav = overlayNav,
        onDismiss = onDismiss,
        modifier = modifier,
        hideProfileRow = hideProfileRow,
        onBack = onBack,
    )
}
