/*
 * Holds title and text as an immutable pair of non-null strings.
 */
package app.sizing2

data class ResetPage(
    val title: String,
    val text: String
)
