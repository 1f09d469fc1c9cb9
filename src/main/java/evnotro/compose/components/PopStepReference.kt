/*
 * Acts as a back action for the size finder: calling it shortens the view model's stepHistory flow
 * by one entry, through update.
 */
package evnotro.compose.components

import kotlin.collections.dropLast
import kotlinx.coroutines.flow.update
import valsarel.SizeFinderViewModel

class PopStepReference(
    private val receiver: SizeFinderViewModel
) : () -> Unit {
    /**
     * Removes only the latest step. An empty history is left untouched.
     */
    override fun invoke() {
        if (receiver.stepHistory.value.isNotEmpty()) {
            receiver.stepHistory.update { history -> history.dropLast(1) }
        }
    }
}
