/*
 * Builds a coroutine body, for passing to launch, that saves the user's gender and birth date
 * through ProfileManager. Nothing runs when the function is called; the returned lambda saves,
 * calls action on success, shows the translated error on failure, then tracks the attempt and
 * clears loadingState.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing.AnalyticsEvent
import app.sizing2.AccountTranslations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager
import ui.components.Severity

private fun SaveGenderAgeLambda(
    repository: ProfileManager,
    index: Int,
    query: String,
    action: () -> Unit,
    source: State<AccountTranslations>,
    loadingState: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit =
    {
        try {
            // index must be in range for genderOptions; otherwise the throw ends in the error
            // message.
            repository.setGenderAndBirthDate(genderOptions[index], query)
            // Runs only after setGenderAndBirthDate returns without throwing.
            action()
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so it never shows the error message, while finally still
            // tracks and clears loading.
            throw e
        } catch (e: Throwable) {
            repository.showMessage(source.value.errors.message, severity = Severity.Negative)
        } finally {
            // The update is tracked whether or not it succeeded
            repository.tracker.onAccountEvent(AnalyticsEvent.AccountDetailsUpdate, mapOf("page" to "gender_age"))
            // Cleared after tracking, whether setGenderAndBirthDate succeeded or threw.
            loadingState.value = false
        }
    }
