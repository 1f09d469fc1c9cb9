/*
 * Builds a coroutine block that sets the nullable state to null only when flag is true; otherwise
 * the state is left unchanged.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private fun <T : Any> ResetFlagLambda(flag: Boolean, state: MutableState<T?>): suspend CoroutineScope.() -> Unit =
    {
        if (flag) {
            state.value = null
        }
    }
