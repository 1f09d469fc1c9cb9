/*
 * Scrolls a ScrollState to its end whenever shouldScroll turns true, reading maxValue anew for
 * each of its two scrolls.
 */
package evnotro.compose.components

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

@Composable
private fun ScrollToEndEffect(scrollState: ScrollState, shouldScroll: MutableState<Boolean>) {
    // Keyed on the flag's value, so any change cancels a running scroll; scrolling again needs the
    // flag to go false and then back to true.
    LaunchedEffect(key1 = shouldScroll.value) {
        if (shouldScroll.value) {
            scrollState.animateScrollTo(
                scrollState.maxValue
            )
            // scroll again once the content has settled and may have grown
            delay(400)
            scrollState.animateScrollTo(
                scrollState.maxValue
            )
        }
    }
}
