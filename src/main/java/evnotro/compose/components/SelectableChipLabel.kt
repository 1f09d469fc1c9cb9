/*
 * Draws the same text twice in one centered Box, once in the alt label style and once in the alt
 * body style, and uses alpha to show only one of them depending on selected.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import evnotro.theme.ContentColors
import evnotro.theme.TypographyTokens
import ui.components.Label

@Composable
fun SelectableChipLabel(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Both labels stay laid out even at alpha 0, so the Box takes the size of the larger one
        // and does not resize when selection toggles.
        Label(
            text = text,
            style = TypographyTokens.labelLargeAlt,
            color = ContentColors.contentPrimary,
            modifier = Modifier.alpha(if (selected) 1f else 0f),
            maxLines = 1
        )
        Label(
            text = text,
            style = TypographyTokens.bodyLargeAlt,
            color = ContentColors.contentPrimary,
            modifier = Modifier.alpha(if (selected) 0f else 1f),
            maxLines = 1
        )
    }
}
