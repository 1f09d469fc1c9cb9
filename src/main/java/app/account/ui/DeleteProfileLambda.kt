/*
 * Deletes a size profile, then shows a removal message with a bin icon and runs the success
 * callback. On any other error it shows a delete-failed message, and the loading flag is cleared
 * whatever the outcome.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.telretra.widgets.R
import app.sizing2.AccountTranslations
import evnotro.theme.ColorPalette
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

suspend fun DeleteProfileLambda(
    viewModel: ProfileManager,
    profileId: String,
    onSuccess: () -> Unit,
    profileState: State<AccountTranslations>,
    loadingState: MutableState<Boolean>
) = try {
    viewModel.deleteProfile(profileId)
    viewModel.showMessage(
        profileState.value.removeSizeProfile.removedMessage,
        R.drawable.bin_20,
        ColorPalette.colorIvory,
        Severity.Negative
    )
    // If onSuccess throws, the catch below still shows the delete-failed message, even though the
    // delete went through.
    onSuccess()
} catch (e: CancellationException) {
    // Cancellation is rethrown so the coroutine stops rather than reporting a failed delete.
    throw e
} catch (_: Throwable) {
    viewModel.showMessage(profileState.value.errors.deleteFailed, severity = Severity.Negative)
} finally {
    loadingState.value = false
}
