/*
 * Defines another BodyShapeComparison subtype whose third string is named wider instead of
 * broader.
 */
package app.sizing2

data class SlimmerAverageWider(
    val slimmer: String,
    val average: String,
    val wider: String
) : BodyShapeComparison()
