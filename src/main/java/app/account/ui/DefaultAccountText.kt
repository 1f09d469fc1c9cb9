package app.account.ui

import androidx.compose.runtime.MutableState

/**
 * If the text is empty, set the value to the default text
 */
fun DefaultAccountText(
    defaultText: String,
    textState: MutableState<String>
) {
    // Only an empty string is replaced; whitespace-only text is kept.
    if (textState.value.isEmpty()) {
        textState.value = defaultText
    }
}
