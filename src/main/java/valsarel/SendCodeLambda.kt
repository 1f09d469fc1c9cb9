/*
 * Sends a one-time code to the entered email and, on success, resets the code entry and pushes the
 * verify step onto the login navigation stack. Cancellation is rethrown, any other failure shows a
 * popup error, and the finally block clears the loading flag on every path.
 */
package valsarel

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update

internal class SendCodeLambda(
    private val vm: LoginViewModel,
) {
    suspend operator fun invoke() {
        try {
            val email = vm.emailInput.value
            vm.api.sendEmailOtp(email, vm.locale)
            // Clears the code entry to four empty digits before the verify step is pushed, so the
            // step opens with no old input.
            vm.codeDigits.value = List(4) { "" }
            vm.codeError.value = null
            vm.navStack.update { stack -> stack + VerifyStep }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any failure of the send is shown as a network error.
            vm.emailInputError.value = LoginError.ShowPopup
        } finally {
            vm.loading.value = false
        }
    }
}
