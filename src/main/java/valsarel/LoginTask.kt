/*
 * Forwards the access and refresh tokens unchanged to SizeFinderViewModel.onLogin.
 */
package valsarel

internal class LoginTask(
  private val viewModel: SizeFinderViewModel,
) {
  suspend operator fun invoke(access: String, refresh: String) {
    // There is no error handling here, so failures reach the caller.
    viewModel.onLogin(access, refresh)
  }
}
