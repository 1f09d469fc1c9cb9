/*
 * Bundles titles and texts, each with a named variant, together with the age, gender, height and
 * weight field holders.
 */
package app.sizing2

data class Measurements(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val age: AgeField,
    val gender: GenderField,
    val height: HeightField,
    val weight: WeightField
)
