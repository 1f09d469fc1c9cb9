/*
 * Title, description and toast strings, shaped like RemoveSizeProfile but a distinct type.
 */
package app.sizing2

data class VerifyText(
    val title: String,
    val description: String,
    val toast: String
)
