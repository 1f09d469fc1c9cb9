package valsarel

import app.fit.ShoeReference

/**
 * Saved state of a suspended call on [SizeChartViewModel].
 */
class ProfileSummaryResumeContinuation(
    val owner: SizeChartViewModel
) {

    /**
     * Holds the shoe reference while suspended; null until it is set.
     */
    var savedItem: ShoeReference? = null

    var result: Any? = null

    var resumeLabel: Int = 0

}
