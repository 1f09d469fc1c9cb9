/*
 * Verifies an emailed one-time code and turns the response into login view-model state. Both
 * tokens log the user in. A registration token alone is stored, and the create-account step is
 * pushed. Anything else shows a verify error. HTTP failures map their status code to an analytics
 * event and an error. The loading flag is cleared on each exit, and cancellation is rethrown.
 */
package valsarel

import app.sizing.AnalyticsEvent
import api.HttpException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

internal class VerifyOtpLambda(
    private val viewModel: LoginViewModel,
    private val otpCode: String,
) {
    suspend operator fun invoke() {
        try {
            val response = viewModel.api.verifyEmailOtp(viewModel.emailInput.value, otpCode)
            when {
                // Both tokens are needed. A response with only one of them falls through to the
                // registration check.
                response.accessToken != null && response.refreshToken != null -> {
                    val access = response.accessToken
                    val refresh = response.refreshToken
                    viewModel.tracker.onAccountEvent(AnalyticsEvent.Login, viewModel.analyticsParams)
                    viewModel.onSuccess(access, refresh)
                }
                response.registrationToken != null -> {
                    viewModel.tracker.onAccountEvent(AnalyticsEvent.Signup, viewModel.analyticsParams)
                    viewModel.pendingRegistrationToken = response.registrationToken
                    viewModel.navStack.update { stack -> stack + CreateAccountStep }
                }
                else -> {
                    viewModel.codeError.value = LoginError.Verify
                }
            }
        } catch (e: HttpException) {
            try {
                // A 423 is tracked as an account lock and a 429 is not tracked. Any other status
                // is tracked as a verification failure, with the status code added as a parameter.
                when (e.statusCode) {
                    423 -> viewModel.tracker.onAccountEvent(AnalyticsEvent.AuthOtpAccountLock, viewModel.analyticsParams)
                    429 -> Unit
                    else -> viewModel.tracker.onAccountEvent(
                        AnalyticsEvent.AuthOtpVerifyFail,
                        viewModel.analyticsParams + ("status" to e.statusCode.toString()),
                    )
                }
                viewModel.codeError.value = when (e.statusCode) {
                    423 -> LoginError.AccountLocked
                    429 -> LoginError.ResendLimit
                    else -> LoginError.Verify
                }
            } finally {
                viewModel.loading.value = false
            }
            // Returning skips the final reset, which the finally block has already done.
            return
        } catch (e: CancellationException) {
            viewModel.loading.value = false
            throw e
        } catch (e: Throwable) {
            try {
                viewModel.tracker.onAccountEvent(AnalyticsEvent.AuthOtpVerifyFail, viewModel.analyticsParams)
                viewModel.codeError.value = LoginError.Verify
            } finally {
                viewModel.loading.value = false
            }
            return
        }
        viewModel.loading.value = false
    }
}
