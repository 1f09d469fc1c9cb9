/*
 * Sends the entered deletion code to confirmAccountDestroy and, if that returns, moves the flow to
 * the DeleteAccountComplete step. Every failure becomes a translated message in errorState, and
 * loadingState is cleared on every exit, so the caller sets it true before calling.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import api.HttpException
import app.sizing2.AccountTranslations
import valsarel.DeleteAccountComplete
import valsarel.NavStepController
import valsarel.ProfileManager
import kotlinx.coroutines.CancellationException

suspend fun ConfirmDeletionCodeLambda(
    viewModel: ProfileManager,
    deletionCode: String,
    navigator: NavStepController,
    profileState: State<AccountTranslations>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>
) = try {
    // Navigation happens only after the confirm call succeeds.
    viewModel.confirmAccountDestroy(deletionCode)
    navigator.navigateTo(DeleteAccountComplete.INSTANCE)
} catch (e: HttpException) {
    // 423 and 429 get their own messages, and every other status gets the generic text.
    errorState.value = when (e.statusCode) {
        423 -> profileState.value.errors.locked
        429 -> profileState.value.errors.rateLimited
        else -> profileState.value.errors.generic
    }
} catch (e: CancellationException) {
    // Cancellation is rethrown so the caller's coroutine stops instead of showing the generic
    // message, though the finally block still clears loading.
    throw e
} catch (_: Throwable) {
    errorState.value = profileState.value.errors.generic
} finally {
    loadingState.value = false
}
