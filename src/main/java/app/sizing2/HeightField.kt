/*
 * Holds height input strings plus an ErrorByUnit, and matches WeightField field for field.
 */
package app.sizing2

data class HeightField(
    val label: String,
    val placeholder: String,
    val namedPlaceholder: String,
    val error: ErrorByUnit
)
