/*
 * Holds the text strings for the back and close buttons.
 */
package app.sizing2

data class Accessibility(
    val backButton: String,
    val closeButton: String
)
