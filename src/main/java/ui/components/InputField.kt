/*
 * Draws a single-line text field with a hint, optional leading and trailing icons, and an error
 * line underneath. The caller owns the text: value comes in and each edit goes out through
 * onValueChange, so the field shows only what the caller passes back. Focus is read from an
 * interaction source shared with the inner BasicTextField and combined with highlight into one
 * active flag. That flag, together with enabled and isValid, picks the border, fill and hint
 * colours. An optional FocusRequester is attached to the inner text field, so callers can move
 * focus into it from code.
 */
package ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.ShapeTokens
import evnotro.theme.SpacingTokens
import evnotro.theme.TouchSizeTokens
import evnotro.theme.TypographyTokens

/**
 * Declared once at file level, so every InputField call shares this one brush instead of building
 * a new one on each recomposition.
 */
private val InputFieldCursorBrush = SolidColor(ColorPalette.colorSlate)

/**
 * options defaults to a KeyboardOptions built from keyboardType, so keyboardType has an effect
 * only when options is not passed; an explicit options value replaces it entirely.
 */
@Composable
internal fun InputField(
    hint: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isValid: Boolean = true,
    supportingText: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    options: KeyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    actions: KeyboardActions = KeyboardActions.Default,
    highlight: Boolean = false,
    requester: FocusRequester? = null,
    leadingIcon: Painter? = null,
    leadingIconTint: Color = Color.Unspecified,
    trailingIcon: Painter? = null,
    trailingIconTint: Color = Color.Unspecified,
    onTrailingClick: (() -> Unit)? = null,
    cornerRadius: Dp = ShapeTokens.cornerRadius,
) {
    // Remembered so the same instance survives recomposition; BasicTextField reports focus
    // interactions into it, and collectIsFocusedAsState turns them into state that recomposes this
    // function when focus changes.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // highlight lets a caller force the active look without focus; for example, highlight = true
    // on an unfocused, invalid field still gives a slate border and a white fill.
    val isActive = isFocused || highlight
    // The shape is rebuilt only when cornerRadius changes, and the same object clips both the
    // background and the border.
    val shape = remember(cornerRadius) { RoundedCornerShape(cornerRadius) }

    // Active wins, so a focused or highlighted field shows slate whatever isValid holds. Colour
    // changes are animated rather than snapped.
    val borderColor by animateColorAsState(
        targetValue = when {
            isActive -> ColorPalette.colorSlate
            isValid -> ColorPalette.colorCoral
            else -> ColorPalette.colorPeach
        },
        label = "InputField.border",
    )

    // Disabled is checked first, so a disabled field keeps the lilac fill whatever isValid holds.
    // A valid field and an active one use white, and only an idle field with an error gets ivory.
    val containerColor = when {
        !enabled -> ColorPalette.colorLilac
        isValid -> ColorPalette.colorWhite
        isActive -> ColorPalette.colorWhite
        else -> ColorPalette.colorIvory
    }

    val textColor = if (enabled) ColorPalette.colorSlate else ColorPalette.colorMint
    val baseTextStyle = TypographyTokens.bodyLargeAlt
    // The copy is remembered per text colour, so it is rebuilt only when enabled flips the colour
    // between slate and mint.
    val textStyle = remember(textColor) { baseTextStyle.copy(color = textColor) }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Background and border come before padding, so they cover the full box while the icons
        // and text are inset horizontally; the height is fixed to the minimum touch target.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(TouchSizeTokens.minTouchTarget)
                .background(containerColor, shape)
                .border(1.dp, borderColor, shape)
                .padding(horizontal = SpacingTokens.spacing16),
            contentAlignment = Alignment.CenterStart,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (leadingIcon != null) {
                    Icon(
                        painter = leadingIcon,
                        contentDescription = null,
                        modifier = Modifier.padding(end = SpacingTokens.spacing12),
                        tint = if (leadingIconTint != Color.Unspecified) {
                            leadingIconTint
                        } else {
                            ColorPalette.colorSlate
                        },
                    )
                }

                // The requester is attached only when one is supplied, so an unfocusable plain
                // Modifier is used otherwise.
                val fieldModifier = if (requester != null) Modifier.focusRequester(requester)
                    else Modifier

                // weight(1f) gives the text area all the width left over after the icons, which
                // pushes the trailing icon to the end of the row.
                Box(
                    modifier = Modifier.weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Hint shown underneath the field while it is empty
                    if (value.isEmpty()) {
                        // The hint uses the same style as the typed text so the two line up, with
                        // a secondary colour when valid and a tertiary one when invalid.
                        Label(
                            text = hint,
                            style = TypographyTokens.bodyLargeAlt,
                            color = if (isValid) ContentColors.contentSecondary else ContentColors.contentTertiary,
                        )
                    }

                    // interactionSource must be the instance created above, or isFocused would
                    // never change; enabled is passed through, so a disabled field also rejects
                    // edits.
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(fieldModifier),
                        enabled = enabled,
                        readOnly = false,
                        textStyle = textStyle,
                        keyboardOptions = options,
                        keyboardActions = actions,
                        singleLine = true,
                        interactionSource = interactionSource,
                        cursorBrush = InputFieldCursorBrush,
                    )
                }

                if (trailingIcon != null) {
                    val iconTint = if (trailingIconTint != Color.Unspecified) {
                        trailingIconTint
                    } else {
                        ColorPalette.colorSlate
                    }
                    // With a click handler, the icon is centred in a 40 dp tap box; without one,
                    // only the bare icon is drawn and it takes just its own size.
                    if (onTrailingClick != null) {
                        Box(
                            modifier = Modifier
                                .size(40.dp)
                                .clickableNoRipple(onClick = onTrailingClick),
                            contentAlignment = Alignment.Center,
                        ) {
                            Icon(
                                painter = trailingIcon,
                                contentDescription = null,
                                tint = iconTint,
                            )
                        }
                    } else {
                        Icon(
                            painter = trailingIcon,
                            contentDescription = null,
                            tint = iconTint,
                        )
                    }
                }
            }
        }

        // Supporting text (the error message) shows only while isValid is false. Because isValid
        // defaults to true, callers must pass false explicitly to see it.
        if (supportingText != null && !isValid) {
            // Top padding separates the message from the bordered box above it.
            Label(
                modifier = Modifier.padding(top = SpacingTokens.spacing8),
                text = supportingText,
                style = TypographyTokens.bodyLarge,
                color = ContentColors.contentTertiary,
            )
        }
    }
}
