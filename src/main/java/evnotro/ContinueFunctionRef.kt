package evnotro

import valsarel.EvnoTroViewModel2

/**
 * Adapts the view model's onContinue to a no-argument callback.
 */
private class ContinueFunctionRef(private val receiver: EvnoTroViewModel2) : () -> Unit {
    override operator fun invoke() {
        receiver.onContinue()
    }
}
