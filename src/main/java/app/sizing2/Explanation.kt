/*
 * Immutable holder of five strings, and data class equality and copy cover each field.
 */
package app.sizing2

data class Explanation(
    val age: String,
    val tooSmall: String,
    val namedTooSmall: String,
    val tooLarge: String,
    val namedTooLarge: String
)
