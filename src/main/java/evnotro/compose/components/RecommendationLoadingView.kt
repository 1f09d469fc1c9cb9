/*
 * Shows a spinner centered within whatever bounds the caller's modifier gives; with the default
 * modifier the box just wraps the spinner.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ui.components.Spinner

@Composable
fun RecommendationLoadingView(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Spinner()
    }
}
