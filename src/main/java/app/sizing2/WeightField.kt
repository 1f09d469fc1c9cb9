/*
 * Holds weight input strings plus an ErrorByUnit, matching the four fields of HeightField.
 */
package app.sizing2

data class WeightField(
    val label: String,
    val placeholder: String,
    val namedPlaceholder: String,
    val error: ErrorByUnit
)
