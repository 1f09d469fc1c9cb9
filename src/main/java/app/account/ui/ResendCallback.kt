/*
 * Clears any earlier error, then starts the resend in the given scope without waiting for it. A
 * failure stores the exception's message, or the general error text when that message is null.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import valsarel.ProfileManager

internal class ResendCallback(
  private val scope: CoroutineScope,
  private val errorState: MutableState<String?>,
  private val viewModel: ProfileManager,
  private val profileState: State<AccountTranslations>,
) : () -> Unit {

  override fun invoke() {
    // Cleared before launching, so an old error is gone while the new request is still running.
    errorState.value = null
    scope.launch {
      try {
        viewModel.resendVerification()
      } catch (e: Exception) {
        errorState.value = e.message ?: profileState.value.errors.general
      }
    }
  }
}
