/*
 * Builds a coroutine block that sets the boolean state to false, but only when flag is true.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private fun ClearFlagLambda(flag: Boolean, state: MutableState<Boolean>): suspend CoroutineScope.() -> Unit =
    {
        if (flag) {
            state.value = false
        }
    }
