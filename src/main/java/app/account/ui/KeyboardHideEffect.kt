/*
 * Hides the software keyboard whenever visibleState becomes true, re-running when the flag or
 * controller changes; a null controller does nothing.
 */
package app.account.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

@Composable
fun KeyboardHideEffect(
    keyboardController: SoftwareKeyboardController?,
    visibleState: MutableState<Boolean>
) {
    LaunchedEffect(visibleState.value, keyboardController) {
        if (visibleState.value) {
            keyboardController?.hide()
        }
    }
}
