/*
 * A function object that passes a picked brand to selectBrand unless that brand is already
 * selected.
 */
package evnotro.compose.components

import app.fit.FootwearBrand
import valsarel.SizeChartViewModel

private class BrandSelectReference(
    private val viewModel: SizeChartViewModel
): Function1<FootwearBrand, Unit> {
    override fun invoke(brand: FootwearBrand) {
        // only switch when a different brand is picked
        val selected = viewModel.state.selectedShoeBrand.value
        // Matching is by id, so another object with the current id is ignored; with nothing
        // selected, any brand goes through.
        if (selected == null || selected.id != brand.id) {
            viewModel.selectBrand(brand)
        }
    }
}
