/*
 * A callable object around one login view model; invoke is suspend, so it must run from a
 * coroutine.
 */
package app.login

import app.sizing.AnalyticsEvent
import valsarel.LoginViewModel

class TrackOtpStartAction(
    private val viewModel: LoginViewModel
) {
    /**
     * Records only the AuthOtpStart event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.onAccountEvent(AnalyticsEvent.AuthOtpStart, viewModel.analyticsParams)
    }
}
