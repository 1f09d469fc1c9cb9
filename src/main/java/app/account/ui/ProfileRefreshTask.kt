/*
 * Reloads profiles and then navigates the event sink to DeleteAccountVerify. Any other failure
 * shows the translated request-failed message as a negative notice.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import valsarel.DeleteAccountVerify
import valsarel.NavStepController
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

public class ProfileRefreshTask(
    private val repository: ProfileManager,
    private val eventSink: NavStepController,
    private val uiState: State<AccountTranslations>,
    private val loading: MutableState<Boolean>,
) {
    public suspend fun refresh() {
        try {
            repository.loadProfiles()
            // Navigation happens only if loading profiles did not throw.
            eventSink.navigateTo(DeleteAccountVerify.INSTANCE)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops instead of showing an error.
            throw e
        } catch (e: Throwable) {
            repository.showMessage(
                uiState.value.errors.requestFailed,
                severity = Severity.Negative,
            )
        } finally {
            // The loading flag is cleared after success, failure and cancellation alike.
            loading.value = false
        }
    }
}
