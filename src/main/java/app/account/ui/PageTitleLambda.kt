/*
 * Loads the profiles, and on any failure other than cancellation puts the load-failed text into
 * the title state instead.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import kotlinx.coroutines.CancellationException

suspend fun PageTitleLambda(viewModel: ProfileManager, profileState: State<AccountTranslations>, titleState: MutableState<String>) = try {
    viewModel.loadProfiles()
} catch (e: CancellationException) {
    throw e
} catch (_: Throwable) {
    titleState.value = profileState.value.errors.loadFailed
}
