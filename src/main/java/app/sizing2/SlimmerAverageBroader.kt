/*
 * Holds three strings, slimmer, average and broader, as a BodyShapeComparison subtype.
 */
package app.sizing2

data class SlimmerAverageBroader(
    val slimmer: String,
    val average: String,
    val broader: String
) : BodyShapeComparison()
