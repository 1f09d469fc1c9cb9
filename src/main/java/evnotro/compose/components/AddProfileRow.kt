/*
 * Draws a full-width tappable row: a 40dp amber-outlined circle with a mint plus icon, followed by
 * the title text. The whole row, padding included, calls onClick without a ripple. The caller's
 * modifier is applied before the row's own width, click and padding settings.
 */
package evnotro.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableNoRipple

@Composable
fun AddProfileRow(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit
) {
    // Click handling is added before padding, so the padded margin is also part of the touch
    // target.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = SpacingTokens.spacing12, vertical = SpacingTokens.spacing12),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The circle has a fixed 40dp size. The icon is centred inside it, and the row centres the
        // circle vertically against the label.
        Box(
            modifier = Modifier
                .size(40.dp)
                .border(1.dp, ColorPalette.colorAmber, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // The icon has no content description, so the title is the only text this row exposes.
            Icon(
                painter = painterResource(R.drawable.plus_16),
                contentDescription = null,
                tint = ColorPalette.colorMint
            )
        }
        Label(
            text = title,
            style = TypographyTokens.bodyLarge
        )
    }
}
