/*
 * Pairs title and text strings with a nested Explanation value.
 */
package app.sizing2

data class NoSizePage(
    val title: String,
    val text: String,
    val explanation: Explanation
)
