/*
 * Lays out one labelled dropdown per dimension key side by side, each with an equal share of the
 * width. The selection itself is held by the caller and changes go back through onSelectedChange.
 * Only the key of the open dropdown is kept locally, so opening one dropdown closes any other.
 * While some dimensions are unset, valuesForDimension narrows the options using the current
 * selection. In exclusive mode, a pick made after a full selection starts over with just that one
 * choice.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.sizing.SizeLabels
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.DropdownInput
import ui.components.Label

@Composable
fun MultiDimensionalPickers(
    effectiveDimensionKeys: List<String>,
    sizeDimensions: Map<String, Map<String, String>>,
    exclusive: Boolean,
    labelForKey: (String) -> String,
    selected: Map<String, String>,
    onSelectedChange: (Map<String, String>) -> Unit,
    modifier: Modifier = Modifier
) {
    val expandedKey = remember { mutableStateOf<String?>(null) }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
        verticalAlignment = Alignment.Top
    ) {
        effectiveDimensionKeys.forEach { key ->
            val isFullySelected = selected.size == effectiveDimensionKeys.size
            val available = remember(key, sizeDimensions, selected, isFullySelected) {
                // Once every dimension is set, offer all values of this dimension, not only the compatible ones
                if (isFullySelected) {
                    // Entries of sizeDimensions that lack this key are dropped. For example,
                    // {A={w=30}, B={w=32}, C={w=30}} yields [30, 32] before sorting.
                    SizeLabels.sortSizes(sizeDimensions.values.mapNotNull { map -> map[key] }.distinct())
                } else {
                    SizeLabels.valuesForDimension(key, sizeDimensions, selected)
                }
            }
            val value = selected[key]

            // This is null when nothing is chosen for this key, or when the chosen value is not
            // among the options, so the dropdown then shows no selection.
            val selectedIndex = value
                ?.let(available::indexOf)
                ?.takeIf { it >= 0 }

            val title = labelForKey(key)

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                horizontalAlignment = Alignment.Start
            ) {
                Label(
                    text = title,
                    style = TypographyTokens.titleMedium,
                    color = ContentColors.contentPrimary,
                )

                DropdownInput(
                    hint = title,
                    options = available,
                    selectedIndex = selectedIndex,
                    isOpen = expandedKey.value == key,
                    onIsOpenChange = { isOpen ->
                        expandedKey.value = if (isOpen) key else null
                    },
                    onSelect = { i ->
                        available.getOrNull(i)
                            ?.let {
                                // Example with keys w and l both set: in exclusive mode, picking
                                // w=32 sends {w=32} and drops l. Otherwise the old map is sent
                                // with w replaced.
                                val newSelected = if (exclusive && isFullySelected) {
                                    mapOf(key to it)
                                } else {
                                    selected + (key to it)
                                }
                                onSelectedChange(newSelected)
                                // The dropdown closes only after a valid index has been reported.
                                // An out-of-range index leaves it open.
                                expandedKey.value = null
                            }
                    }
                )
            }
        }
    }
}
