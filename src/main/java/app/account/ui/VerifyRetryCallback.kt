/*
 * Takes the same constructor values as VerifyCallback and passes them to verifyCode in the same
 * order. A retry therefore makes the same verification call as the first attempt, and only the
 * type differs.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import valsarel.NavStepController
import valsarel.ProfileManager

internal class VerifyRetryCallback(
  private val scope: CoroutineScope,
  private val emailState: MutableState<String>,
  private val codeState: MutableState<String>,
  private val loadingState: State<Boolean>,
  private val errorState: MutableState<String?>,
  private val viewModel: ProfileManager,
  private val overlayNav: NavStepController,
) : () -> Unit {

  override fun invoke() {
    verifyCode(
      scope,
      emailState,
      codeState,
      loadingState,
      errorState,
      viewModel,
      overlayNav,
    )
  }
}
