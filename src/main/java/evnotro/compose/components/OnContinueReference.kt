package evnotro.compose.components

import valsarel.EvnoTroViewModel2

/**
 * Callable object, so it can be passed wherever a () -> Unit is expected; each call forwards to
 * onContinue.
 */
internal class OnContinueReference(private val viewModel: EvnoTroViewModel2) : () -> Unit {
    override fun invoke() {
        viewModel.onContinue()
    }
}
