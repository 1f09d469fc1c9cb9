/*
 * Sets stateToReset to null when clearOnSubmit is true and otherwise leaves it unchanged.
 */
package evnotro.compose.components

import androidx.compose.runtime.MutableState

internal class ResetStateEffect(
    private val clearOnSubmit: Boolean,
    private val stateToReset: MutableState<Any?>,
) {
    fun run() {
        if (clearOnSubmit) {
            stateToReset.value = null
        }
    }
}
