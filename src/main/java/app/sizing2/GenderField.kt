/*
 * Holds gender field text, its option labels and the kids override labels.
 */
package app.sizing2

data class GenderField(
    val label: String,
    val placeholder: String,
    val error: String,
    val options: GenderOptions,
    val kidsOverrides: KidsOverrides
)
