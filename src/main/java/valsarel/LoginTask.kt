package valsarel

internal class LoginTask(
  private val viewModel: SizeFinderViewModel,
) {
  suspend operator fun invoke(pollId: String, token: String) {
    // There is no error handling here, so failures reach the caller.
    viewModel.onLogin(pollId, token)
  }
}
