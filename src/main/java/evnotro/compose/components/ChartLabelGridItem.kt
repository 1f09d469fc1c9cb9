/*
 * Renders one cell of a lazy grid of chart labels as a 40dp clickable, bordered box. The cell
 * reads its label by grid index and maps it through the override table to a display name. It then
 * compares that name case-insensitively with the "generic" entry of genericNames. The result picks
 * the border colour and the selected semantics flag. A click passes the display name, not the
 * visible label, to onItemClick.
 */
package evnotro.compose.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.sizing.SizeLabels
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableWithPressFeedback
import java.util.Locale

class ChartLabelGridItem(
    val labels: List<String>,
    val labelOverrides: Map<String, Map<String, String>>,
    val genericNames: Map<String, String>,
    val onItemClick: (String) -> Unit
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(gridItemScope: LazyGridItemScope, index: Int) {
        // The index must lie within labels, otherwise this throws; the grid's item count should
        // match labels.size.
        val label = labels[index]
        // Find the override entry whose key resolves to this label
        val rawKey = labelOverrides.keys.firstOrNull { key ->
            SizeLabels.resolveSize(key, null, null).parsed == label
        }
        // When no override key resolves to the label, or its map has no "generic" entry, the raw
        // label is used as the display name.
        val display = labelOverrides[rawKey]?.get("generic") ?: label

        // With no "generic" entry in genericNames the comparison is null against a string and
        // stays false. For example, "M" and "m" match and give a black border with selected =
        // true.
        val isGeneric = genericNames["generic"]?.lowercase(Locale.ROOT) == display.lowercase(Locale.ROOT)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clickableWithPressFeedback(
                    role = Role.Button,
                    onClick = {
                        onItemClick(display)
                    }
                )
                .border(
                    width = 1.dp,
                    color = if (isGeneric) ColorPalette.colorBlack else ColorPalette.colorCoral,
                    shape = RoundedCornerShape(4.dp)
                )
                .semantics { selected = isGeneric },
            contentAlignment = Alignment.Center
        ) {
            // The box still shows the raw label, even when a click reports the overridden display
            // name.
            Label(
                text = label,
                style = TypographyTokens.bodyLargeTall,
                color = ContentColors.contentPrimary
            )
        }


    }
}
