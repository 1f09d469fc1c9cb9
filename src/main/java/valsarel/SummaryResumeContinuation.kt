package valsarel

/**
 * Saved state of a suspended call on [SizeChartViewModel].
 */
class SummaryResumeContinuation(
    val owner: SizeChartViewModel
) {

    /**
     * All saved fields start null and the resume label starts at 0.
     */
    var savedItem: Any? = null

    var result: Any? = null

    var resumeLabel: Int = 0

}
