/*
 * Renames a profile through ProfileManager, then calls onDone. On failure it shows a negative
 * save-failed message, and in every case it clears savingFlag.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

internal class SaveProfileLambda(
    val accountVM: ProfileManager,
    val profileId: String,
    val newName: String,
    val onDone: () -> Unit,
    val statusState: State<*>,
    val savingFlag: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            accountVM.renameProfile(profileId, newName)
            onDone()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so coroutine cancellation propagates instead of showing an
            // error.
            throw e
        } catch (_: Throwable) {
            accountVM.showMessage(
                (statusState.value as AccountTranslations).errors.saveFailed,
                severity = Severity.Negative,
            )
        } finally {
            savingFlag.value = false
        }
    }
}
