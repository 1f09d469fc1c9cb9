/*
 * Patches the profile under key with height and weight, then runs onSuccess, or shows a generic
 * translated error if the update throws anything but cancellation. In every outcome, including
 * cancellation, a tracked measurements event is sent and saving is reset to false, so the caller's
 * saving flag never stays stuck on.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.PatchProfileRequest
import app.sizing.AnalyticsEvent
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

class SaveHeightWeightCoroutine(
    private val viewModel: ProfileManager,
    private val key: String,
    private val height: Double,
    private val weight: Double,
    private val onSuccess: () -> Unit,
    private val sessionState: State<AccountTranslations>,
    private val saving: MutableState<Boolean>,
) {
    suspend fun run() {
        try {
            viewModel.updateProfile(
                key,
                PatchProfileRequest(height = height, weight = weight)
            )
            // Inside try, so an exception thrown by onSuccess also lands in the Throwable branch
            // and shows the error.
            onSuccess()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            viewModel.showMessage(
                sessionState.value.errors.genericError,
                severity = Severity.Negative
            )
        } finally {
            // Runs even when the update failed.
            viewModel.tracker.onAccountEvent(AnalyticsEvent.MeasurementsUpdate, mapOf("page" to "height_weight"))
            saving.value = false
        }
    }
}
