/*
 * Draws a 32 dp circular tappable icon with a faint mint outline and a mint-tinted icon, and calls
 * the caller's callback on tap.
 */
package evnotro.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import evnotro.theme.ColorPalette

@Composable
fun FeedbackButton(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the same interaction source survives recomposition; because indication is
    // null, pressing draws no ripple or highlight.
    val interactionSource = remember { MutableInteractionSource() }

    // The caller's modifier is applied first, then the fixed 32 dp size, circle clip, outline, tap
    // handling and semantics.
    Box(
        modifier = modifier
            .size(32.dp)
            .clip(CircleShape)
            .border(1.dp, ColorPalette.colorMint.copy(alpha = 0.2f), CircleShape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Button,
                onClick = onClick
            )
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center
    ) {
        // The description is null because the surrounding box already carries the label, which
        // keeps the icon from being announced twice.
        Icon(
            painter = icon,
            contentDescription = null,
            tint = ColorPalette.colorMint
        )
    }
}
