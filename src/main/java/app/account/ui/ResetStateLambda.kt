/*
 * Builds a coroutine block that sets the given nullable state to null every time it runs.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private fun <T : Any> ResetStateLambda(state: MutableState<T?>): suspend CoroutineScope.() -> Unit =
    {
        state.value = null
    }
