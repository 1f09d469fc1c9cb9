/*
 * Refreshes profiles, then starts a load in the manager's scope only if the user is logged in.
 */
package app.account.ui

import kotlinx.coroutines.launch
import valsarel.ProfileManager

class RefreshMeasurementsCoroutine(
    private val viewModel: ProfileManager,
) {
    suspend fun run() {
        viewModel.refreshProfiles()
        if (viewModel.isLoggedIn.value) {
            viewModel.scope.launch { viewModel.load() }
        }
    }
}
