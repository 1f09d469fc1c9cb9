package app.login

import valsarel.EvnoTroViewModel

/**
 * Wraps viewModel.verifyOtp as a () -> Unit, for places expecting a plain callback.
 */
class VerifyOtpFunction(
    private val viewModel: EvnoTroViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
