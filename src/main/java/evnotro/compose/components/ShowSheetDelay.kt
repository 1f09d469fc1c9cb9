package evnotro.compose.components

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Does nothing when showDelay is false.
 */
suspend fun ShowSheetDelay(
    showDelay: Boolean,
    sheetVisible: MutableState<Boolean>,
) {
    if (showDelay) {
        sheetVisible.value = false
        // If cancelled during this wait, the sheet stays hidden.
        delay(2000)
        sheetVisible.value = true
    }
}
