/*
 * Labels for four gender choices; toString prints them as Options, not GenderOptions.
 */
package app.sizing2

data class GenderOptions(
    val male: String,
    val female: String,
    val nonBinary: String,
    val unknown: String
) {
    override fun toString(): String =
        "Options(male=$male, female=$female, nonBinary=$nonBinary, unknown=$unknown)"
}
