/*
 * Draws a full-width, tappable settings-style row: a title on the left, then optional trailing
 * content pushed to the right edge. The trailing content is a small teal dot or a secondary value
 * text, followed by a chevron icon unless disabled. The whole row reports taps through onClick
 * without a ripple.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableNoRipple

@Composable
fun AccountNavRow(
    title: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    valueText: String? = null,
    showDot: Boolean = false,
    showChevron: Boolean = true,
) {
    // The click modifier comes before the padding, so the padded edges are tappable too. The 56.dp
    // minimum lets taller text grow the row. spacedBy also spaces around the weighted spacer, so
    // title and trailing content sit at least 24.dp apart (12.dp on each side).
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = SpacingTokens.spacing12),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Label(
            text = title,
            style = TypographyTokens.bodyLarge,
        )
        // Pushes the trailing content to the end of the row.
        Box(modifier = Modifier.weight(1f))
        // The dot wins over the value: with showDot true, valueText is not shown even when it is
        // non-null.
        if (showDot) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(ColorPalette.colorTeal),
            )
        } else if (valueText != null) {
            // With maxLines = 1, a long value cannot wrap and make the row taller.
            Label(
                text = valueText,
                style = TypographyTokens.bodyLarge,
                color = ContentColors.contentSecondary,
                maxLines = 1,
            )
        }
        if (showChevron) {
            // A null contentDescription marks the chevron as decorative for accessibility
            // services.
            Icon(
                painter = painterResource(R.drawable.chevronright_16),
                contentDescription = null,
                tint = ColorPalette.colorMint,
            )
        }
    }

}
