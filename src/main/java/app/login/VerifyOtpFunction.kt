/*
 * Exposes viewModel.verifyOtp as a no-argument function value for callbacks.
 */
package app.login

import valsarel.LoginViewModel

class VerifyOtpFunction(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
