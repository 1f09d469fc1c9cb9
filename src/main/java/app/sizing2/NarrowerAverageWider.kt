/*
 * Another three-string BodyShapeComparison subtype that fits the options parameter of BodyStep.
 */
package app.sizing2

data class NarrowerAverageWider(
    val narrower: String,
    val average: String,
    val wider: String
) : BodyShapeComparison()
