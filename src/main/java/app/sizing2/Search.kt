/*
 * Holds placeholder and title strings, and generated equality compares both.
 */
package app.sizing2

data class Search(
    val placeholder: String,
    val title: String
)
