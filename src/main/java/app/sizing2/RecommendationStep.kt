/*
 * Holds six strings in three plain and named pairs, plus a SizeLabels result.
 */
package app.sizing2

data class RecommendationStep(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val explanation: String,
    val namedExplanation: String,
    val result: SizeLabels
)
