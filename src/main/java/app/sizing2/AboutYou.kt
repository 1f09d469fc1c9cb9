/*
 * Holds a section's title and description plus five label-and-placeholder field texts.
 */
package app.sizing2

data class AboutYou(
    val title: String,
    val description: String,
    val style: Field,
    val fitPreferences: Field,
    val colorPreferences: Field,
    val materialPreferences: Field,
    val interests: Field
)
