package app.login

import app.sizing.AnalyticsEvent
import valsarel.EvnoTroViewModel3

class VerifyOtpAction(
    private val viewModel: EvnoTroViewModel3
) {
    /**
     * Records only the AuthOtpVerify event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.onResult(AnalyticsEvent.AuthOtpVerify, viewModel.analyticsParams)
    }
}
