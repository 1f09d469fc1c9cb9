package app.login

import valsarel.EvnoTroViewModel3

/**
 * Same behaviour as VerifyOtpFunction: a () -> Unit that calls viewModel.verifyOtp.
 */
class VerifyOtpReference(
    private val viewModel: EvnoTroViewModel3
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
