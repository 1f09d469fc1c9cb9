/*
 * Sends the given band and cup sizes, with the bra system read from braState at call time, as a
 * profile patch under key. Success runs onSuccess and any non-cancellation failure shows a generic
 * translated error. The analytics event and clearing of saving happen in finally, on success,
 * failure and cancellation alike.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.BraSize
import app.fit.PatchProfileRequest
import app.sizing.AnalyticsEvent
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

class SaveBraSizeCoroutine(
    private val viewModel: ProfileManager,
    private val key: String,
    private val braSize: String,
    private val cupValue: String,
    private val onSuccess: () -> Unit,
    private val braState: State<BraSize>,
    private val sessionState: State<AccountTranslations>,
    private val saving: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            viewModel.updateProfile(
                key,
                PatchProfileRequest(braSystem = braState.value.system, braBandSize = braSize, braCupSize = cupValue)
            )
            onSuccess()
        } catch (e: CancellationException) {
            // Rethrown so a cancelled save stays cancelled instead of showing an error.
            throw e
        } catch (t: Throwable) {
            viewModel.showMessage(
                sessionState.value.errors.genericError,
                severity = Severity.Negative
            )
        } finally {
            // Tagged "bra_size" to tell it from the height and weight save, which sends the same
            // event.
            viewModel.tracker.onAccountEvent(AnalyticsEvent.MeasurementsUpdate, mapOf("page" to "bra_size"))
            saving.value = false
        }
    }
}
