/*
 * Holds plain and named title and text variants and a list label.
 */
package app.sizing2

data class NamedTitleSection(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val listLabel: String
)
