/*
 * Clears the code error and logs AuthOtpResend synchronously. It then launches ResendCodeLambda on
 * the view model's scope, so invoke returns before the resend finishes.
 */
package app.login

import app.sizing.AnalyticsEvent
import kotlinx.coroutines.launch
import valsarel.ResendCodeLambda
import valsarel.LoginViewModel

class ResendOtpFunction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.codeError.value = null
        viewModel.tracker.onAccountEvent(AnalyticsEvent.AuthOtpResend, viewModel.analyticsParams)
        viewModel.scope.launch {
            ResendCodeLambda(viewModel)()
        }
    }
}
