/*
 * Used as a coroutine effect that moves focus to a pending item once and then clears the request.
 */
package evnotro.compose.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

class FocusSelectedItemEffect(
    val focusRequesters: List<FocusRequester>,
    val selectedIndex: MutableState<Int?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {

        selectedIndex.value?.let { index ->
            focusRequesters.getOrNull(index)?.requestFocus()
            // Cleared even when the index has no requester, so a stale index never retries.
            selectedIndex.value = null
        }
    }
}
