/*
 * Checks the entered email against emailPattern and sets EmailInvalid if it does not match.
 * Otherwise it sets loading and launches SendCodeLambda on the view model's scope.
 */
package app.login

import kotlinx.coroutines.launch
import valsarel.EmailInvalid
import valsarel.SendCodeLambda
import valsarel.LoginViewModel
import valsarel.emailPattern

class StartOtpFunction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        // Cleared first so that an earlier error doesn't linger after a valid retry.
        viewModel.emailInputError.value = null
        // Only request a code for an address that passes validation.
        if (!viewModel.emailInput.value.matches(emailPattern)) {
            viewModel.emailInputError.value = EmailInvalid
        } else {
            viewModel.loading.value = true
            viewModel.scope.launch {
                SendCodeLambda(viewModel)()
            }
        }
    }
}
