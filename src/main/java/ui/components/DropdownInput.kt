/*
 * Renders a controlled dropdown field whose open state and selection are owned by the caller: it
 * only reads isOpen and selectedIndex and reports changes through onIsOpenChange and onSelect.
 * Tapping the field requests the opposite of the current open state. Tapping a menu row reports
 * its index and then requests closing. The field records its measured width in remembered state,
 * and the menu reads that state so it matches the field.
 */
package ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import com.telretra.widgets.R

import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.ShapeTokens
import evnotro.theme.SpacingTokens
import evnotro.theme.TouchSizeTokens
import evnotro.theme.TypographyTokens

@Composable
fun DropdownInput(
    hint: String,
    options: List<String>,
    selectedIndex: Int?,
    isOpen: Boolean,
    onIsOpenChange: (Boolean) -> Unit,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    cornerRadius: Dp = ShapeTokens.cornerRadius,
) {
    // A null or out-of-range index both give an empty string, so the hint shows instead; with
    // three options, index 5 yields "" through getOrNull.
    val selectedOption = selectedIndex?.let(options::getOrNull).orEmpty()
    // Keyed on cornerRadius, so the shape is rebuilt only when the radius changes, not on every
    // recomposition.
    val shape = remember(cornerRadius) { RoundedCornerShape(cornerRadius) }

    // Converts the pixel width from onSizeChanged into dp; menuWidth holds 0.dp until the field
    // has been measured once.
    val density = LocalDensity.current
    // Menu width follows the measured width of the field
    val menuWidth = remember { mutableStateOf(0.dp) }
    // Border color depends on open and enabled state
    val dropdownBorderColor by animateColorAsState(
        targetValue = when {
            // The when checks branches in order, so an open field gets the slate border even when
            // disabled, and coral applies only when it is enabled and closed.
            isOpen -> ColorPalette.colorSlate
            !enabled -> ColorPalette.colorPeach
            else -> ColorPalette.colorCoral
        },
        label = "DropdownInput.border"
    )
    // Ivory appears only when the field is both disabled and closed; opening it switches the
    // background to white.
    val backgroundColor = if (!enabled && !isOpen) ColorPalette.colorIvory else ColorPalette.colorWhite

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Dropdown field
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(TouchSizeTokens.minTouchTarget)
                .onSizeChanged { size -> menuWidth.value = with(density) { size.width.toDp() } }
                .background(backgroundColor, shape)
                .border(1.dp, dropdownBorderColor, shape)
                .clickableNoRipple(role = Role.Button, onClick = { onIsOpenChange(!isOpen) })
                .padding(horizontal = SpacingTokens.spacing16),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the label all space not used by the chevron, keeping the icon at
            // the end. The placeholder color depends on enabled, while a selected value always
            // uses the primary color.
            Label(
                modifier = Modifier.weight(1f),
                text = selectedOption.ifEmpty { hint },
                style = TypographyTokens.bodyLargeAlt,
                color = if (selectedOption.isEmpty()) { if (enabled) ContentColors.contentSecondary else ContentColors.contentTertiary } else ContentColors.contentPrimary,
                maxLines = 1
            )

            // Trailing chevron icon
            val chevronRes = if (isOpen) R.drawable.chevronup_16 else R.drawable.chevrondown_16
            // With no content description, this icon adds nothing to the accessibility tree.
            Icon(
                painter = painterResource(chevronRes),
                contentDescription = null,
                tint = ColorPalette.colorMint
            )
        }

        // Dropdown menu with items
        DropdownMenu(
            expanded = isOpen,
            onDismissRequest = { onIsOpenChange(false) },
            modifier = Modifier.width(menuWidth.value),
            offset = menuOffset,
            shape = cornerShape,
            containerColor = ColorPalette.colorWhite,
            tonalElevation = 0.dp,
            shadowElevation = 4.dp,
            border = border

        ) {
            // Each row captures its own index, and onSelect runs before onIsOpenChange(false), so
            // the caller sees the new selection before the close request.
            options.forEachIndexed { index, option ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(TouchSizeTokens.minTouchTarget)
                        .clickableNoRipple(onClick = {
                            onSelect(index)
                            onIsOpenChange(false)
                        })
                        .padding(horizontal = SpacingTokens.spacing16),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Label(
                        text = option,
                        style = TypographyTokens.bodyLargeTall,
                        color = ContentColors.contentPrimary,
                    )
                }
            }
        }
    }
}

/**
 * These menu styles do not depend on the cornerRadius parameter, so the menu keeps 8dp corners
 * whatever radius the field uses.
 */
private val cornerShape = RoundedCornerShape(8.dp)
private val border = BorderStroke(0.5.dp, ColorPalette.colorLilac)
/**
 * Moves the menu 1dp down from its anchor position.
 */
private val menuOffset = DpOffset(0.dp, 1.dp)
