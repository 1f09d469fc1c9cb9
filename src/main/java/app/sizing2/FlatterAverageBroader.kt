/*
 * A three-string BodyShapeComparison subtype, so it can serve as the options of a BodyStep.
 */
package app.sizing2

data class FlatterAverageBroader(
    val flatter: String,
    val average: String,
    val broader: String
) : BodyShapeComparison()
