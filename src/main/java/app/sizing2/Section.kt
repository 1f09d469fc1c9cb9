/*
 * A title and description pair, used for each delete-account step.
 */
package app.sizing2

data class Section(
    val title: String,
    val description: String
)
