/*
 * Saves the user's first and last name through ProfileManager as a callable object: build it with
 * the values and callbacks, then invoke it from a coroutine. Success calls onSuccess and any other
 * failure shows the translated error; either way the attempt is tracked and loadingState is
 * cleared.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing.AnalyticsEvent
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

class SaveAccountNameLambda(private val repository: ProfileManager, private val firstNameValue: String, private val lastNameValue: String, private val onSuccess: () -> Unit, private val appState: State<AccountTranslations>, private val loadingState: MutableState<Boolean>) {
    suspend operator fun invoke() {
        // Save name
        try { repository.setProfileName(firstNameValue, lastNameValue); onSuccess() } catch (e: CancellationException) {
            // Cancellation passes through without an error message; the finally block still runs.
            throw e
        } catch (e: Throwable) {
            // Show error message
            repository.showMessage(appState.value.errors.message, severity = Severity.Negative)
        } finally {
            // Runs after success and failure alike, so loading always ends and each attempt is
            // tracked once.
            repository.tracker.onAccountEvent(AnalyticsEvent.AccountDetailsUpdate, mapOf("page" to "name"))
            loadingState.value = false
        }
    }
}
