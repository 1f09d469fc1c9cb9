package evnotro.compose.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class ClearFocusEffect(
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val expandedField: MutableState<MeasurementMenuField?>,
) {
    fun run() {
        // Acts only while a menu field is open; keyboardController may be null, then only focus
        // clears.
        expandedField.value?.let {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
    }
}
