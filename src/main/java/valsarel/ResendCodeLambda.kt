/*
 * Sends the current email and locale to sendEmailOtp and reports any failure on the view model's
 * codeError. A successful request leaves codeError as it was.
 */
package valsarel

import api.HttpException
import kotlinx.coroutines.CancellationException

/**
 * Asks for a new code for the email of the login flow ("resend"). A refused request shows on the
 * code step: 429 as the too-many-requests message, anything else as the generic one.
 */
class ResendCodeLambda(
    private val vm: LoginViewModel,
) {
    suspend operator fun invoke() {
        try {
            vm.api.sendEmailOtp(vm.emailInput.value, vm.locale)
        } catch (e: HttpException) {
            vm.codeError.value = if (e.statusCode == 429) LoginError.ResendLimit else LoginError.ShowPopup
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            vm.codeError.value = LoginError.ShowPopup
        }
    }
}
