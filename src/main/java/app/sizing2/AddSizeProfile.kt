/*
 * Groups three required strings into one immutable value with generated equality.
 */
package app.sizing2

data class AddSizeProfile(
    val titleAlt: String,
    val subtitleAlt: String,
    val success: String
)
