/*
 * A ProductResult that carries a Recommendation, whereas NoSize carries a no-size reason.
 */
package app.fit

data class Success(
    val recommendation: Recommendation
) : ProductResult
