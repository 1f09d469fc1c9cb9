/*
 * Renders text through material3 Text, forcing it to upper case only when the given style has the
 * same font size and letter spacing as the captionWide token, whatever its other attributes.
 */
package ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import java.util.Locale
import evnotro.theme.ContentColors
import evnotro.theme.TypographyTokens

@Composable
fun Label(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    color: Color = ContentColors.contentPrimary,
    maxLines: Int = Int.MAX_VALUE,
) {
    Text(
        text = if (style.fontSize == TypographyTokens.captionWide.fontSize &&
            style.letterSpacing == TypographyTokens.captionWide.letterSpacing
        ) {
            text.uppercase(Locale.ROOT)
        } else {
            text
        },
        modifier = modifier,
        color = color,
        style = style,
        maxLines = maxLines,
    )
}
