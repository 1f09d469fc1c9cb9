/*
 * Toggles the selected width in the view model state. When a new width is chosen, it tries to keep
 * the hinted size by finding a size with the same label in that width's list.
 */
package evnotro.compose.components

import app.sizing.SizeChartHelper
import valsarel.SizeChartViewModel

class SelectWidthReference(
    private val receiver: SizeChartViewModel
) : (String) -> Unit {
    override fun invoke(width: String) {

        // Choosing the width that is already selected deselects it and drops the size hint.
        if (receiver.state.status.value == width) {
            receiver.state.status.value = null
            receiver.state.hint.value = null
        } else {
            // The label of the hinted size is read before the new width is stored.
            val originalLabel = receiver.state.hint.value?.let {
                SizeChartHelper.findSizeMatch(
                    charts = receiver.mutableCharts.value,
                    sizeRefId = it,
                    preferredSystem = receiver.state.unit.value
                )?.sizeLabel
            }
            receiver.state.status.value = width
            val displayCategory = receiver.resolveDisplayCategory()
            // If the category or the previous label cannot be found, the old hint id stays as it
            // is.
            if (displayCategory != null && originalLabel != null) {
                val list = SizeChartHelper.getSizesForSystem(
                    charts = receiver.mutableCharts.value,
                    dataCategory = displayCategory,
                    groupKey = width,
                    system = receiver.state.unit.value,
                    sizeRefId = null
                )
                val match = list.firstOrNull { it.value == originalLabel }
                // The hint becomes null when the new width has no size with that label.
                receiver.state.hint.value = match?.id
            }
        }
    }
}
