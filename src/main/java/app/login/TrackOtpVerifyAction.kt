/*
 * Same shape as the start action: wraps one login view model, and its suspend invoke must be
 * called from a coroutine.
 */
package app.login

import app.sizing.AnalyticsEvent
import valsarel.LoginViewModel

class TrackOtpVerifyAction(
    private val viewModel: LoginViewModel
) {
    /**
     * Records only the AuthOtpVerify event with the view model's analytics params.
     */
    suspend operator fun invoke() {
        viewModel.tracker.onAccountEvent(AnalyticsEvent.AuthOtpVerify, viewModel.analyticsParams)
    }
}
