/*
 * Draws a row with caller-supplied content on the left and a dots button on the right that opens a
 * popup list of options. RowWithMenu decides whether the popup is open, using either its own
 * remembered flag or the caller's selected value, and renders MenuOptionsPopup only while it is
 * open. MenuOptionsPopup anchors a focusable Popup at the top end, shifts it down by offsetY, and
 * hands the layout to menuOptionsPopupContent. Each option row reports its index through onSelect,
 * and RowWithMenu closes the popup before passing that index on to onOptionClick.
 */
package ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.telretra.widgets.R

import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

/**
 * Reusable menu row with label + more icon + popup options.
 *
 * @param options  List of string options to show in the menu.
 * @param icons    Icons shown next to the options by index; options without an icon show none.
 * @param onOptionClick Invoked with index of selected option.
 * @param label    Left-side content.
 */
@Composable
public fun RowWithMenu(
    options: List<String>,
    icons: List<Painter>,
    onOptionClick: (Int) -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean? = null,
    onExpandedChange: ((Boolean) -> Unit)? = null,
    label: @Composable () -> Unit,
) {
    // Local open/closed flag that starts closed each time the row enters composition and survives
    // recomposition after that.
    var internalExpanded by remember { mutableStateOf(false) }
    // A non-null selected takes precedence over the local flag, so the caller controls visibility;
    // for example, selected = true keeps the popup shown whatever internalExpanded holds.
    val expanded = selected ?: internalExpanded
    // Every open or close request goes through here. When onExpandedChange is present, the caller
    // is told and the local flag stays untouched; otherwise the local flag changes and triggers
    // recomposition.
    val requestExpand: (Boolean) -> Unit = { newValue ->
        if (onExpandedChange != null) onExpandedChange.invoke(newValue)
        else internalExpanded = newValue
    }

    // The Popup positions itself against this box, so its TopEnd alignment lines up with the row's
    // right edge, where the dots button sits.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left (weighted) label
            Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) { label.invoke() }

            // Right more button (toggle)
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clickableNoRipple(role = Role.Button) {
                        // toggle
                        requestExpand(!expanded)
                    },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.dots_16),
                    contentDescription = "More options",
                    tint = ColorPalette.colorMint
                )
            }
        }

        // Popup menu
        if (expanded) {
            // Picking an option closes the menu first and then reports the index, while a
            // dismissal only closes the menu.
            MenuOptionsPopup(
                options = options,
                icons = icons,
                onSelect = { index ->
                    requestExpand(false)
                    onOptionClick(index)
                },
                onDismiss = { requestExpand(false) },
                values = PaddingValues(vertical = SpacingTokens.spacing8)
            )
        }
    }
}

/**
 * Public so the popup can be shown without the row. Here selected is the option text to mark with
 * a checkmark, not a Boolean that controls expansion.
 */
@Composable
public fun MenuOptionsPopup(
    options: List<String>,
    icons: List<Painter>,
    onSelect: (Int) -> Unit,
    onDismiss: () -> Unit,
    selected: String? = null,
    offsetY: Dp = 32.dp,
    itemHeight: Dp = 40.dp,
    values: PaddingValues = PaddingValues(horizontal = 0.dp, vertical = 0.dp),
    ) {
    val density = LocalDensity.current
    // Converts the Dp offset to whole pixels once per offsetY/density pair; at density 2.0 the
    // default 32.dp gives IntOffset(0, 64), which places the menu just below the 32.dp button.
    val offset = remember(offsetY, density) { IntOffset(0, density.run { offsetY.roundToPx() }) }

    // With focusable = true the popup receives key events such as back, which lead to onDismiss.
    Popup(
        alignment = Alignment.TopEnd,
        offset = offset,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true)
    ) {
        menuOptionsPopupContent(values, options, itemHeight, onSelect, icons, selected)
    }
}

@Composable
private fun menuOptionsPopupContent(
    values: PaddingValues,
    options: List<String>,
    itemHeight: Dp,
    onSelect: (Int) -> Unit,
    icons: List<Painter>,
    selected: String?,
) {
    // Modifier order matters here. The outer padding leaves room for the shadow, IntrinsicSize.Max
    // sizes the column to its widest row, clip and background follow the same menuShape, and the
    // values padding sits inside the border.
    Column(
        modifier = Modifier
            .padding(SpacingTokens.spacing4)
            .width(IntrinsicSize.Max)
            .shadow(
                elevation = 30.dp,
                shape = menuShape,
                spotColor = ColorPalette.colorBlack.copy(alpha = 0.05f)
            )
            .clip(menuShape)
            .background(ColorPalette.colorWhite, menuShape)
            .border(1.dp, ColorPalette.colorLilac, menuShape)
            .padding(values),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each row's click passes its position in options, so options with duplicate text still
        // report distinct indexes.
        options.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(itemHeight)
                    .clickableNoRipple { onSelect(index) }
                    .padding(horizontal = SpacingTokens.spacing16),
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icons are matched by index and the list may be shorter than options; with two
                // icons and three options, the third row has no icon and its label starts at the
                // row's leading padding.
                icons.getOrNull(index)?.let { painter ->
                    Icon(
                        painter = painter,
                        contentDescription = null,
                        tint = ColorPalette.colorSlate
                    )
                }
                Label(
                    text = item,
                    style = TypographyTokens.bodyLargeTall,
                    color = ContentColors.contentPrimary
                )
                // The checkmark is chosen by text equality, so every option whose text equals
                // selected is marked, and null marks none.
                if (selected == item) {
                    Icon(
                        painter = painterResource(R.drawable.checkmark_16),
                        contentDescription = null,
                        tint = ColorPalette.colorSlate
                    )
                }
            }
        }
    }
}

// ----------------- Shape -----------------
// Top-level shape shared by the popup's shadow, clip, background and border
val menuShape: RoundedCornerShape = RoundedCornerShape(8.dp)
