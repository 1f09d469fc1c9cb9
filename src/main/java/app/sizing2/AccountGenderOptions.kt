/*
 * Holds the account screen's four gender labels, one string per option, with a hand-written
 * printed form.
 */
package app.sizing2

data class AccountGenderOptions(
    val male: String,
    val female: String,
    val nonBinary: String,
    val unknown: String
) {
    /**
     * Printed name reads GenderOptions rather than the generated AccountGenderOptions label.
     */
    override fun toString(): String =
        "GenderOptions(male=$male, female=$female, nonBinary=$nonBinary, unknown=$unknown)"
}
