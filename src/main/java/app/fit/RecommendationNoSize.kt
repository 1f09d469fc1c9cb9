/*
 * Wraps the NoSizeReason for a result that has no size.
 */
package app.fit

data class RecommendationNoSize(
    val sizeError: NoSizeReason
)
