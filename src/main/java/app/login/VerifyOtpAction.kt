package app.login

import app.sizing.AnalyticsEvent
import valsarel.EvnoTroViewModel

class VerifyOtpAction(
    private val viewModel: EvnoTroViewModel
) {
    /**
     * Records only the AuthOtpVerify event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.track(AnalyticsEvent.AuthOtpVerify, viewModel.analyticsParams)
    }
}
