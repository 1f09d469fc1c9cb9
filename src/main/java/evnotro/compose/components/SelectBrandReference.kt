/*
 * Wraps viewModel.selectBrand as a (FootwearBrand) -> Unit callback that can be passed to list
 * items.
 */
package evnotro.compose.components

import app.fit.FootwearBrand
import valsarel.SizeChartViewModel

internal class SelectBrandReference(
    private val viewModel: SizeChartViewModel,
) : (FootwearBrand) -> Unit {
    override fun invoke(brand: FootwearBrand) {
        viewModel.selectBrand(brand)
    }
}
