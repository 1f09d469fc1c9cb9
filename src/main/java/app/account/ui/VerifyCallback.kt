/*
 * Forwards every captured state holder, the manager and the navigation controller to verifyCode,
 * so invoking this object works the same as calling verifyCode with those arguments. It adds no
 * logic of its own.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import valsarel.NavStepController
import valsarel.ProfileManager

internal class VerifyCallback(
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
