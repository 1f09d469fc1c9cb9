/*
 * Keeps the state of a suspended loadChartsForBrand call between resumptions: its owner, brand
 * argument, last result and resume point.
 */
package valsarel

import app.fit.FootwearBrand

/**
 * Saved state of a suspended [SizeChartViewModel.loadChartsForBrand] call.
 */
class LoadChartsForBrandContinuation(
    val owner: SizeChartViewModel
) {

    /**
     * Holds the brand argument while suspended; null until it is set.
     */
    var savedRequest: FootwearBrand? = null

    var result: Any? = null

    var resumeLabel: Int = 0

}
