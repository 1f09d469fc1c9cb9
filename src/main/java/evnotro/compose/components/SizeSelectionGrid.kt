/*
 * Shows sizes in a three-column grid of tappable cells, each with the size label, an optional
 * dimension line and an out-of-stock note. The size list is built from the keys of sizeDimensions,
 * and each cell looks its size back up in that same map to decide whether it is available.
 * Selection state belongs to the caller, and a tap only passes the size string to onSelect.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.sizing.SizeLabels
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

@Composable
@Suppress("LongMethod")
fun SizeSelectionGrid(
    sizeDimensions: Map<String, String>,
    selected: Map<String, String>,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val sizes =
        remember(sizeDimensions) {
            // Each key goes through SizeLabels.resolveSize, its parsed value is kept, and
            // SizeLabels.sortSizes orders the result; the remember recomputes this only when a
            // different map is passed.
            sizeDimensions.keys.map { SizeLabels.resolveSize(it, null, null).parsed }.let { SizeLabels.sortSizes(it) }
        }

    // With three fixed columns, seven sizes give three rows, and the last row holds one cell.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
    ) {
        items(sizes) { size ->
            val dimValue = sizeDimensions[size]
            // A size is available only when its resolved label is itself a key in sizeDimensions.
            // A label that resolution changed finds no entry and shows as out of stock.
            val isAvailable = dimValue != null
            // An empty string value still marks the size as available but adds no dimension line.
            val hasDimensions = dimValue?.isNotEmpty() == true
            // Only the keys of selected are checked.
            val isSelected = selected.containsKey(size)

            // Disabled clickable means unavailable cells ignore taps. The border has no shape of
            // its own, but the earlier clip trims it to the rounded corners.
            Column(
                modifier =
                    Modifier
                        .clickable(enabled = isAvailable) { onSelect(size) }
                        .clip(RoundedCornerShape(SpacingTokens.cardCorner))
                        .background(if (isSelected) ColorPalette.colorRed else ColorPalette.colorSurface)
                        .border(
                            width = SpacingTokens.spacing1,
                            color = ColorPalette.colorBlack,
                        ).padding(SpacingTokens.spacing6)
                        .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Unavailable is checked before selected, so a selected but unavailable cell shows
                // error-coloured text on the red background.
                val color =
                    when {
                        !isAvailable -> ColorPalette.colorError
                        isSelected -> ColorPalette.colorWhite
                        else -> ColorPalette.colorBlack
                    }
                Label(
                    text = size,
                    color = color,
                    style = TypographyTokens.bodyLargeTall.copy(textAlign = TextAlign.Center),
                )
                if (hasDimensions) {
                    Label(
                        text = dimValue.orEmpty(),
                        color = color,
                        style = TypographyTokens.bodySmall.copy(fontSize = 8.sp, textAlign = TextAlign.Center),
                    )
                }
                if (!isAvailable) {
                    Label(
                        text = stringResource(R.string.size_finder_out_of_stock),
                        color = ColorPalette.colorError,
                        style = TypographyTokens.bodySmall.copy(textAlign = TextAlign.Center),
                    )
                }
            }
        }
    }
}
