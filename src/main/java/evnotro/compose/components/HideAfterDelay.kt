/*
 * After an 800 ms delay, sets the held visibility state to false.
 */
package evnotro.compose.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class HideAfterDelay(
    private val visibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        delay(800L)
        visibleState.value = false
    }
}
