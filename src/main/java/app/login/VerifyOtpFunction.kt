package app.login

import valsarel.EvnoTroViewModel3

/**
 * Wraps viewModel.verifyOtp as a () -> Unit, for places expecting a plain callback.
 */
class VerifyOtpFunction(
    private val viewModel: EvnoTroViewModel3
) : () -> Unit {
    override fun invoke() {
        viewModel.verifyOtp()
    }
}
