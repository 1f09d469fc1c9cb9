package evnotro.compose.components

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.key

/**
 * Calls [onBackspace] when Backspace is pressed with the field empty and consumes the event.
 * Returns false otherwise so the event keeps propagating.
 */
internal class BackspaceOnEmptyHandler(
    private val onBackspace: () -> Unit,
    private val text: String,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        // Only KeyDown counts, so a press fires once and not again on KeyUp. The text is captured
        // at construction, so the handler must be rebuilt when it changes.
        if (event.type == KeyEventType.KeyDown &&
            event.key == Key.Backspace &&
            text.isEmpty()
        ) {
            onBackspace()
            return true
        }
        return false
    }
}
