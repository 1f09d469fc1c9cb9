/*
 * A ProductResult that carries a RecommendationNoSize instead of a Recommendation.
 */
package app.fit

data class NoSize(
    val noSize: RecommendationNoSize
) : ProductResult
