/*
 * Forwards each search-active change to the view model's setSearchActive, as a plain one-argument
 * function object.
 */
package evnotro.compose.components

import valsarel.SizeChartViewModel

private class BrandSearchActiveReference(private val viewModel: SizeChartViewModel): Function1<Boolean, Unit> {
    override fun invoke(active: Boolean) {
        viewModel.setSearchActive(active)
    }
}
