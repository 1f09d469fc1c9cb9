/*
 * Sets the flag to true once, when this effect enters composition; the Unit key keeps
 * recompositions from running it again.
 */
package evnotro.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState

@Composable
private fun ShowFlagEffect(visibleState: MutableState<Boolean>) {
    LaunchedEffect(key1 = Unit) {
        visibleState.value = true
    }
}
