/*
 * Draws a circular avatar, a colored disc sized by IconSizes with a centered text label.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import evnotro.theme.ColorPalette

/**
 * A null color falls back to ColorPalette.colorSky; size supplies both the diameter and the text
 * style, defaulting to Size88.
 */
@Composable
fun AvatarView(
    modifier: Modifier = Modifier,
    letter: String,
    color: Color? = null,
    size: IconSizes = IconSizes.Size88
) {
    // Clipping before background means the fill is painted only inside the circle, not the square
    // bounds.
    Box(
        modifier = modifier
            .size(size.diameter)
            .clip(CircleShape)
            .background(color ?: ColorPalette.colorSky),
        contentAlignment = Alignment.Center
    ) {
        Label(
            text = letter,
            style = size.textStyle,
        )
    }
}
