package app.login

import app.sizing.AnalyticsEvent
import valsarel.EvnoTroViewModel3

class StartOtpAction(
    private val viewModel: EvnoTroViewModel3
) {
    /**
     * Records only the AuthOtpStart event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.onResult(AnalyticsEvent.AuthOtpStart, viewModel.analyticsParams)
    }
}
