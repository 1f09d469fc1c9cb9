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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.ShapeTokens
import evnotro.theme.SpacingTokens
import evnotro.theme.TouchSizeTokens
import evnotro.theme.TypographyTokens

/**
 * These file-level values are built once and shared by every call of InputFieldWithMenu, so the
 * shape, cursor brush and text style are not rebuilt on each recomposition.
 */
private val shape = ShapeTokens.cornerShape
/**
 * Used as the cursor brush, so the caret has the same slate color as the focused border.
 */
private val borderBrush = SolidColor(ColorPalette.colorSlate)
private val textStyle = TypographyTokens.bodyLargeAlt.copy(color = ColorPalette.colorSlate)

/**
 * Input field with dropdown menu for selecting from predefined options.
 *
 * @param hint Placeholder text
 * @param value Current input value
 * @param onValueChange Callback when input value changes
 * @param options List of selectable option labels
 * @param onOptionSelected Callback when an option is selected (receives index)
 * @param modifier Modifier for customization
 * @param label Optional label displayed next to the expand icon
 * @param labelInMenu Whether to also show the label within the menu
 * @param enabled Whether the field is styled as enabled
 * @param supportingText Optional text shown below the field when it is not enabled
 * @param keyboardType Keyboard type for input
 * @param keyboardOptions Keyboard configuration options
 * @param keyboardActions IME action handlers
 * @param expandedOverride Controlled expanded state (null for uncontrolled)
 * @param onExpandedChange Callback when menu expands/collapses
 */
@Composable
fun InputFieldWithMenu(
    hint: String,
    value: String,
    onValueChange: (String) -> Unit,
    options: List<String>,
    onOptionSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    labelInMenu: Boolean = false,
    enabled: Boolean = true,
    supportingText: String? = null,
    keyboardType: KeyboardType = KeyboardType.Text,
    keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    expandedOverride: Boolean? = null,
    onExpandedChange: ((Boolean) -> Unit)? = null
) {
    // Local open state, read only when expandedOverride is null.
    var expandedState by remember { mutableStateOf(false) }
    // A non-null expandedOverride always wins, so while it is set, writes to expandedState do not
    // change what is shown.
    val expanded = expandedOverride ?: expandedState
    // Every open and close request goes through here: the chevron toggle, a menu pick and a popup
    // dismissal.
    val setExpanded: (Boolean) -> Unit = { next ->
        if (onExpandedChange != null) {
            // When a callback is given, the change is only reported and not stored locally, so the
            // menu opens or closes only if the caller passes the new value back through
            // expandedOverride.
            onExpandedChange(next)
        } else {
            expandedState = next
        }
    }
    // Remembered so the same source survives recomposition; it is handed to BasicTextField, so
    // only focus in the text area, not clicks on the chevron, drives isFocused.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The border color animates between states instead of jumping.
    val borderColor by animateColorAsState(
        targetValue = when {
            // Focus is checked first, so a disabled field that has focus still gets the slate
            // border.
            isFocused -> ColorPalette.colorSlate
            // Peach marks a field that is not enabled and not focused; coral is the normal
            // unfocused border.
            !enabled -> ColorPalette.colorPeach
            else -> ColorPalette.colorCoral
        },
        label = "InputFieldWithMenu.border"
    )
    // Ivory is used only when disabled and unfocused; a disabled field that gains focus switches
    // to white, matching the slate border above.
    val backgroundColor = if (!enabled && !isFocused) {
        ColorPalette.colorIvory
    } else {
        ColorPalette.colorWhite
    }

    Column(modifier = modifier) {
        // The popup is placed inside this Box, after the field row, so it is laid out from the
        // same top-start corner as the row.
        Box (
            contentAlignment = Alignment.TopStart
        ) {
            // Background is drawn before the border, so the one-pixel border stays visible on top
            // of the fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TouchSizeTokens.minTouchTarget)
                    .background(backgroundColor, shape)
                    .border(1.dp, borderColor, shape),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
            ) {
                // Weight 1 lets the text area take all width left over after the chevron row.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = SpacingTokens.spacing16),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The hint sits in the same top-start Box as the text field, so it shows under
                    // the empty field and vanishes once any character is typed.
                    if (value.isEmpty()) {
                        Label(
                            text = hint,
                            style = TypographyTokens.bodyLargeAlt,
                            color = if (enabled) {
                                // The hint color tracks enabled only, while the entered text
                                // always uses the slate textStyle.
                                ContentColors.contentSecondary
                            } else {
                                ContentColors.contentTertiary
                            }
                        )
                    }
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                        readOnly = false,
                        textStyle = textStyle,
                        keyboardOptions = keyboardOptions,
                        keyboardActions = keyboardActions,
                        singleLine = true,
                        interactionSource = interactionSource,
                        cursorBrush = borderBrush
                    )
                }
                // Only this trailing area toggles the menu; tapping the text area focuses the
                // field but does not open the menu.
                Row(
                    modifier = Modifier
                        .height(TouchSizeTokens.minTouchTarget)
                        .clickableNoRipple(
                            onClick = { setExpanded(!expanded) }
                        )
                        .padding(horizontal = SpacingTokens.spacing12),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                ) {
                    // The label is shown beside the chevron only when one is passed.
                    if (label != null) {
                        Label(
                                text = label,
                                style = TypographyTokens.bodyLargeAlt,
                                color = ContentColors.contentSecondary
                            )
                    }
                    // The chevron points up while the menu is open and down while it is closed,
                    // following the resolved expanded value.
                    Icon(
                        painter = painterResource(
                            if (expanded) R.drawable.chevronup_16
                            else R.drawable.chevrondown_16
                        ),
                        contentDescription = null,
                        tint = ColorPalette.colorMint
                    )
                }
            }
            if (expanded) {
                // offsetY equals the row height, so the options start just below the field; with a
                // 48 dp row, the first item begins 48 dp from the top.
                MenuOptionsPopup(
                    options = options,
                    icons = emptyList(),
                    onSelect = { index ->
                        setExpanded(false)
                        onOptionSelected(index)
                    },
                    onDismiss = { setExpanded(false) },
                    selected = if (labelInMenu) label else null,
                    itemHeight = TouchSizeTokens.minTouchTarget,
                    offsetY = TouchSizeTokens.minTouchTarget,
                )
            }
        }
        // Supporting text needs both a value and a disabled field; an enabled field hides it even
        // when supportingText is set.
        if (supportingText != null && !enabled) {
            Label(
                modifier = Modifier.padding(top = SpacingTokens.spacing8),
                text = supportingText,
                style = TypographyTokens.bodyLarge,
                color = ContentColors.contentTertiary
            )
        }
    }
}
