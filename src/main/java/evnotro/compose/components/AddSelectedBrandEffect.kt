package evnotro.compose.components

import androidx.compose.runtime.State
import app.fit.FootwearBrand
import valsarel.SizeChartViewModel

internal class AddSelectedBrandEffect(
    private val brands: List<FootwearBrand>,
    private val viewModel: SizeChartViewModel,
    private val selectedBrandState: State<FootwearBrand?>,
    private val selectedBrands: State<List<FootwearBrand>>,
) {
    /**
     * Prepends the selected brand to mutablePickedBrands only if selectedBrands is non-empty and the
     * brand's id is absent from both brands and mutablePickedBrands.
     */
    fun run() {
        selectedBrandState.value?.let { brand ->
            if (selectedBrands.value.isNotEmpty()) {
                // Only add if this brand isn't already in the full brand list
                if (brands.none { it.id == brand.id }) {
                    // Also check if it's already in mutablePickedBrands to avoid duplicates
                    if (viewModel.mutablePickedBrands.value.none { it.id == brand.id }) {
                        viewModel.mutablePickedBrands.value = listOf(brand) + viewModel.mutablePickedBrands.value
                    }
                }
            }
        }
    }
}
