/*
 * Sends a preferences update through ProfileManager and calls onSuccess if it returns; a failure
 * shows the update-failed text rather than the general error. Being suspending, it runs in the
 * caller's coroutine and always clears the caller's loadingState.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.PreferencesRequest
import app.sizing.AnalyticsEvent
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

suspend fun SavePreferencesLambda(
    viewModel: ProfileManager,
    preferencesRequest: PreferencesRequest,
    onSuccess: () -> Unit,
    profileState: State<AccountTranslations>,
    loadingState: MutableState<Boolean>
) = try {
    viewModel.updatePreferences(preferencesRequest)
    onSuccess()
} catch (e: CancellationException) {
    throw e
} catch (_: Throwable) {
    viewModel.showMessage(profileState.value.errors.updateFailed, severity = Severity.Negative)
} finally {
    // The page is always recorded as "about_you", whatever the outcome.
    viewModel.tracker.onAccountEvent(AnalyticsEvent.AccountDetailsUpdate, mapOf("page" to "about_you"))
    loadingState.value = false
}
