/*
 * Pairs size and length strings, and RecommendationStep uses it as its result.
 */
package app.sizing2

data class SizeLabels(
    val size: String,
    val length: String
)
