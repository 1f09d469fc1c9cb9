package app.login

import valsarel.EvnoTroViewModel

/**
 * Same behaviour as VerifyOtpFunction: a () -> Unit that calls viewModel.verifyOtp.
 */
class VerifyOtpReference(
    private val viewModel: EvnoTroViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
