package valsarel

import app.fit.Recommendation

/**
 * Result when the size was successfully calculated.
 */
data class SuccessResult(val recommendation: Recommendation) : SizeResult {
    /**
     * Shorter label than the data-class default. It embeds the recommendation's own toString.
     */
    override fun toString(): String = "Success(recommendation=$recommendation)"
}
