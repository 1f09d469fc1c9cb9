package app.login

import app.sizing.AnalyticsEvent
import kotlinx.coroutines.launch
import valsarel.LoadDataLambda
import valsarel.EvnoTroViewModel

class ResendOtpFunction(
    private val viewModel: EvnoTroViewModel
) : () -> Unit {
    override fun invoke() {
        // The old code error is cleared and the resend is tracked synchronously, before the reload
        // is launched.
        viewModel.codeError.value = null
        viewModel.tracker.track(AnalyticsEvent.AuthOtpResend, viewModel.analyticsParams)
        viewModel.scope.launch {
            LoadDataLambda(viewModel)()
        }
    }
}
