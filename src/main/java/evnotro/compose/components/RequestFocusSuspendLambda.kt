package evnotro.compose.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/** Requests focus on the first focus requester, when there is one. */
internal class RequestFocusSuspendLambda(
    private val focusRequesters: List<FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        // An empty list does nothing, and only the first requester ever receives focus.
        focusRequesters.firstOrNull()?.requestFocus()
    }
}
