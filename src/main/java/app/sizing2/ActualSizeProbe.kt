/*
 * Immutable holder that pairs a title and a text string with a DimensionKeys set.
 */
package app.sizing2

data class ActualSizeProbe(
    val title: String,
    val text: String,
    val dimensionKeys: DimensionKeys
)
