/*
 * Shows a thanks message for two seconds and then hides it, by toggling a shared hidden flag from
 * a suspending caller.
 */
package evnotro.compose.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Does nothing when showThanks is false.
 */
suspend fun HideThanksAfterDelay(
    showThanks: Boolean,
    thanksHidden: MutableState<Boolean>,
) {
    if (showThanks) {
        thanksHidden.value = false
        // If cancelled during this wait, the message stays shown.
        delay(2000)
        thanksHidden.value = true
    }
}
