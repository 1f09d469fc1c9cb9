/*
 * Binds a chart view model and a footwear brand into a no-argument suspend call that loads that
 * brand's charts.
 */
package valsarel

import app.fit.FootwearBrand

class LoadChartsForBrandLambda(
    private val owner: SizeChartViewModel,
    private val brand: FootwearBrand
) {

    /**
     * Suspends until loadChartsForBrand finishes; its exceptions reach the caller.
     */
    suspend operator fun invoke() {
        owner.loadChartsForBrand(brand)
    }

}
