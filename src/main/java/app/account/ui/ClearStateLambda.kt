/*
 * Builds a coroutine block that, whenever it runs, clears the nullable state by setting it to
 * null.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private fun <T : Any> ClearStateLambda(state: MutableState<T?>): suspend CoroutineScope.() -> Unit = {
    state.value = null
}
