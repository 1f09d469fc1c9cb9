/*
 * A BodyShapeComparison subtype with three strings, whose middle field is named average like its
 * siblings.
 */
package app.sizing2

data class ShorterAverageLonger(
    val shorter: String,
    val average: String,
    val longer: String
) : BodyShapeComparison()
