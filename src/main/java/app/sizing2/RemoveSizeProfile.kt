/*
 * Holds title, description and toast strings, with the same shape as VerifyText.
 */
package app.sizing2

data class RemoveSizeProfile(
    val title: String,
    val description: String,
    val toast: String
)
