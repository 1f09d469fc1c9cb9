/*
 * Saves one measurement step's value to the profile, then runs the success callback or shows an
 * update-failed message. In every outcome it logs a measurements-update event with the page id and
 * clears the loading flag.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing.AnalyticsEvent
import app.sizing.MeasurementStep
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

suspend fun SubmitPageLambda(
    viewModel: ProfileManager,
    profileId: String,
    page: MeasurementStep,
    stepValue: String,
    onSuccess: () -> Unit,
    profileState: State<AccountTranslations>,
    loadingState: MutableState<Boolean>
) = try {
    viewModel.updateProfile(profileId, buildStepFields(stepValue, page))
        // onSuccess runs only if updateProfile returns without throwing.
        onSuccess()
} catch (e: CancellationException) {
    throw e
} catch (_: Throwable) {
    viewModel.showMessage(profileState.value.errors.updateFailed, severity = Severity.Negative)
} finally {
    // Because this sits in finally, the event is sent for failed and cancelled submits too.
    viewModel.tracker.onAccountEvent(AnalyticsEvent.MeasurementsUpdate, mapOf("page" to page.id))
    loadingState.value = false
}
