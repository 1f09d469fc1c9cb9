/*
 * Draws one brand row of a lazy list. The entry at index is cast to FootwearBrand, checked against
 * excludedIds by id, and shown as a full-width 48 dp row with its name. Excluded brands show in
 * the secondary content colour and ignore taps, while the others pass the brand to onItemClick
 * without a ripple.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.fit.FootwearBrand
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableNoRipple

@Composable
fun LazyItemScope.FootwearBrandItem(
    items: List<Any?>,
    excludedIds: Set<Any?>,
    onItemClick: (FootwearBrand) -> Unit,
    scope: LazyItemScope,
    index: Int,
) {
    // items[index] throws when index is outside items, and the cast throws ClassCastException if
    // that entry is not a FootwearBrand, so items must hold only brands.
    val item = items[index] as FootwearBrand
    // Exclusion is matched by id, so excludedIds holds ids rather than brand objects.
    val isExcluded = excludedIds.contains(item.id)

    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clickableNoRipple { if (!isExcluded) onItemClick(item) }
                .padding(horizontal = SpacingTokens.spacing12),
        contentAlignment = Alignment.CenterStart,
    ) {
        Label(
            text = item.name,
            style = TypographyTokens.bodyLarge,
            color = if (isExcluded) ContentColors.contentSecondary else ContentColors.contentPrimary,
        )
    }
}
