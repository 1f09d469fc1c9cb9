package evnotro.compose.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Copies the source value into the target unless the flag is set.
suspend fun StateCopyEffect(flag: MutableState<Boolean>, source: State<String>, target: MutableState<String>) {
    // When the flag is set, target keeps its current value.
    if (flag.value) return
    target.value = source.value
}
