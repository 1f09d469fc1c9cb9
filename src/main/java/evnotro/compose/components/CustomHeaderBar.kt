/*
 * Renders a fixed-height white header bar with the title centred across the whole bar and a row of
 * 32dp icon buttons drawn over it. The Box stacks the title first and the Row second, so the
 * buttons sit on top. Callers show the back and close buttons by passing non-null lambdas, and add
 * extra actions through HeaderBarItem entries, all drawn by IconButton.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
fun CustomHeaderBar(
    title: String,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    backContentDescription: String? = null,
    items: List<HeaderBarItem> = emptyList(),
    onCloseClick: (() -> Unit)? = null,
    closeContentDescription: String? = null,
) {
    // The caller's modifier comes first, so the width, height, background and
    // SpacingTokens.spacing12 padding are chained after it and inset both the title and the button
    // row.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(64.dp)
                .background(ColorPalette.colorWhite)
                .padding(horizontal = SpacingTokens.spacing12),
        contentAlignment = Alignment.Center,
    ) {
        // The title is a direct child of the centre-aligned Box, so it is centred on the full bar
        // width however many buttons the Row holds.
        Label(
            text = title,
            style = TypographyTokens.headlineLarge,
        )

        // Back button on the left, action icons on the right
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Back button
            if (onBackClick != null) {
                IconButton(
                    contentDescription = backContentDescription,
                    onClick = onBackClick,
                    iconRes = R.drawable.chevronleft_20,
                )
            } else {
                // Spacer to maintain layout when no back button
                Box(modifier = Modifier.size(32.dp))
            }

            // The weighted Box takes all leftover width, which pushes the item icons and the close
            // button to the right edge.
            Box(modifier = Modifier.weight(1f))

            // Items are drawn left to right in list order, ahead of the close button.
            items.forEach { item ->
                IconButton(
                    contentDescription = item.contentDescription,
                    onClick = item.onClick,
                    iconRes = item.iconRes,
                )
            }

            // When present, the close button is the rightmost icon.
            if (onCloseClick != null) {
                IconButton(
                    contentDescription = closeContentDescription,
                    onClick = onCloseClick,
                    iconRes = R.drawable.close_20,
                )
            }
        }
    }
}

/**
 * Draws one 32dp tap target with its icon centred and no ripple on tap; every icon gets the same
 * slate tint.
 */
@Composable
fun IconButton(
    contentDescription: String?,
    onClick: () -> Unit,
    iconRes: Int,
) {
    Box(
        modifier =
            Modifier
                .size(32.dp)
                .clickableNoRipple(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = contentDescription,
            tint = ColorPalette.colorSlate,
        )
    }
}
