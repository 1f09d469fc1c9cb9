/*
 * Holds questionnaire answers: measurements and garment fit are required, while length and the
 * body-shape answers may be null.
 */
package app.fit

data class Questionnaire(
    val measurements: Measurements,
    val garmentFit: Int,
    val garmentLength: Int?,
    val waistWidth: Measurement?,
    val shoulderWidth: Measurement?,
    val chestShape: ChestShape?,
    val bustSizeCm: Int?,
    val hipAndThighWidth: HipAndThighWidth?,
    val bodyProportions: BodyProportions?
)
