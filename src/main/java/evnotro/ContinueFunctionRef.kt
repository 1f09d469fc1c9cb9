/*
 * Wraps the view model's onContinue as a no-argument callback.
 */
package evnotro

import valsarel.SizeFinderViewModel

private class ContinueFunctionRef(private val receiver: SizeFinderViewModel) : () -> Unit {
    override operator fun invoke() {
        receiver.onContinue()
    }
}
