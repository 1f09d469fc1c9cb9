/*
 * Holds eight strings, one per property from eu to au; the custom toString replaces the generated
 * one and prints the name SystemOptions.
 */
package app.sizing2

data class BraSystemOptions(
    val eu: String,
    val be: String,
    val es: String,
    val fr: String,
    val it: String,
    val uk: String,
    val us: String,
    val au: String
) {
    // Printed under the unsuffixed type name
    override fun toString(): String =
        "SystemOptions(eu=$eu, be=$be, es=$es, fr=$fr, it=$it, uk=$uk, us=$us, au=$au)"
}
