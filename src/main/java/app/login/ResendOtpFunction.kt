package app.login

import app.sizing.AnalyticsEvent
import kotlinx.coroutines.launch
import valsarel.LoadDataLambda
import valsarel.EvnoTroViewModel3

class ResendOtpFunction(
    private val viewModel: EvnoTroViewModel3
) : () -> Unit {
    override fun invoke() {
        // The old code error is cleared and the resend is tracked synchronously, before the reload
        // is launched.
        viewModel.codeError.value = null
        viewModel.tracker.onResult(AnalyticsEvent.AuthOtpResend, viewModel.analyticsParams)
        viewModel.scope.launch {
            LoadDataLambda(viewModel)()
        }
    }
}
