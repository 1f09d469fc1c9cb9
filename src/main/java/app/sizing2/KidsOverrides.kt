/*
 * Holds a second pair of male and female strings, separate from GenderOptions.
 */
package app.sizing2

data class KidsOverrides(
    val male: String,
    val female: String
)
