package app.login

import app.sizing.AnalyticsEvent
import valsarel.EvnoTroViewModel

class StartOtpAction(
    private val viewModel: EvnoTroViewModel
) {
    /**
     * Records only the AuthOtpStart event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.track(AnalyticsEvent.AuthOtpStart, viewModel.analyticsParams)
    }
}
