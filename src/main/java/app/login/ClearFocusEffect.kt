/*
 * Clears focus and hides the software keyboard when the trigger state holds a non-null value.
 */
package app.login

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

class ClearFocusEffect(
    val focusManager: FocusManager,
    val keyboardController: SoftwareKeyboardController?,
    val triggerState: MutableState<*>,
) : suspend (CoroutineScope) -> Unit {
    suspend fun invokeSuspend() {
        // A null value means no request, so nothing happens.
        if (triggerState.value != null) {
            focusManager.clearFocus()
            // With no keyboard controller, only focus is cleared.
            keyboardController?.hide()
        }
    }

    override suspend fun invoke(scope: CoroutineScope) {
        invokeSuspend()
    }
}
