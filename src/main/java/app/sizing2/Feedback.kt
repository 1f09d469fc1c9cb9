/*
 * Wraps a single Thanks record, which itself holds one text string.
 */
package app.sizing2

data class Feedback(
    val thanks: Thanks
)
