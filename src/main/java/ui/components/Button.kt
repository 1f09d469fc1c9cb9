/*
 * Draws a full-width, touch-height button. A ButtonStyle sets its fill, text colour and border,
 * and it can take a custom fill, leading and trailing icons, or fully custom content. Pressed and
 * disabled states show only as dimming of the whole row through alpha, driven by a remembered
 * interaction source that clickable reports into. The shape and border modifier are built once for
 * the file and reused by every button.
 */
package ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import evnotro.theme.ColorPalette
import evnotro.theme.ShapeTokens
import evnotro.theme.SpacingTokens
import evnotro.theme.TouchSizeTokens
import evnotro.theme.TypographyTokens

/**
 * The same instance is used for clip and background, so the fill is cut to the same 4dp corners.
 */
private val shape = ShapeTokens.cornerShape

/**
 * Built once for the file and applied only for WhiteBordered: a 1dp slate outline at 0.2 alpha.
 */
private val borderModifier = Modifier.border(
    BorderStroke(
        width = 1.dp,
        color = ColorPalette.colorSlate.copy(alpha = 0.2f),
    ), shape
)

/**
 * text is always required: it is the label, or the content description when content is given.
 * onClick is never called while enabled is false, since clickable receives enabled.
 */
@Composable
fun Button(
    text: String,
    style: ButtonStyle,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    customColor: Color? = null,
    leadingIcon: Painter? = null,
    trailingIcon: Painter? = null,
    content: (@Composable () -> Unit)? = null,
) {
    // The same source is passed to clickable below, so pressed tracks only this button's touches.
    // With indication set to null, the alpha change is the only press feedback.
    val interactionSource = remember { MutableInteractionSource() }
    // Recomposes this button whenever a press starts or ends on the remembered source.
    val pressed by interactionSource.collectIsPressedAsState()

    // Disabled (50%) takes precedence over pressed (70%). Enabled-and-pressed is 70%.
    val alpha = when {
        !enabled -> 0.5f
        pressed -> 0.7f
        else -> 1.0f
    }

    // customColor replaces only the fill. The text and icon colour still follow style, so a custom
    // fill must still contrast with that colour.
    val containerColor = customColor ?: when (style) {
        // This when has no else branch, so a new ButtonStyle entry must be added here and in
        // contentColor or the code will not compile.
        ButtonStyle.Black -> ColorPalette.colorBlack
        ButtonStyle.Blue -> ColorPalette.colorTeal
        // White is filled with colorLilac, not colorWhite.
        ButtonStyle.White -> ColorPalette.colorLilac
        ButtonStyle.WhiteBordered -> ColorPalette.colorWhite
        // Google shares WhiteBordered's white fill and differs only by having no border.
        ButtonStyle.Google -> ColorPalette.colorWhite
        ButtonStyle.Red -> ColorPalette.colorPeach
    }

    val contentColor = when (style) {
        ButtonStyle.Black, ButtonStyle.Blue, ButtonStyle.Red -> ColorPalette.colorWhite
        ButtonStyle.White, ButtonStyle.WhiteBordered, ButtonStyle.Google -> ColorPalette.colorSlate
    }

    // When content is supplied, the text is never drawn. It is attached as the content
    // description so accessibility services still read it.
    val contentDescriptionModifier = if (content != null) {
        // mergeDescendants = false keeps the custom content's own semantics as separate nodes.
        Modifier.semantics(mergeDescendants = false) {
            contentDescription = text
        }
    } else {
        Modifier
    }

    val borderedModifier =
        if (style == ButtonStyle.WhiteBordered) borderModifier
        else Modifier

    // Modifier order matters here. Alpha comes before background, border and children, so it dims
    // all of them. Clickable comes before padding, so the padded edges also respond to taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(TouchSizeTokens.minTouchTarget)
            .clip(shape)
            .alpha(alpha)
            .background(containerColor, shape)
            .then(borderedModifier)
            .then(contentDescriptionModifier)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = onClick,
            )
            .padding(horizontal = SpacingTokens.spacing24),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12, Alignment.CenterHorizontally),
    ) {
        // Custom content replaces the label and both icons, so leadingIcon and trailingIcon are
        // ignored here.
        if (content != null) {
            // Runs inside the Row, so the content's children are laid out horizontally, centred,
            // with 12dp spacing.
            content.invoke()
        } else {
            if (leadingIcon != null) {
                // Decorative, because the text beside it already describes the button.
                Icon(
                    painter = leadingIcon,
                    contentDescription = null,
                    tint = contentColor,
                )
            }
            // The label style is fixed to bodyLargeTall for every ButtonStyle.
            Label(
                text = text,
                style = TypographyTokens.bodyLargeTall,
                color = contentColor,
            )
            if (trailingIcon != null) {
                Icon(
                    painter = trailingIcon,
                    contentDescription = null,
                    tint = contentColor,
                )
            }
        }
    }
}
