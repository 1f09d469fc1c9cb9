/*
 * Wraps viewModel.verifyOtp in a callable () -> Unit object.
 */
package app.login

import valsarel.LoginViewModel

class VerifyOtpReference(
    private val viewModel: LoginViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
