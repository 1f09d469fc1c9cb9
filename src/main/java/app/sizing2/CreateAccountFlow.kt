/*
 * Bundles the start, verify and complete parts; toString labels them CreateAccount.
 */
package app.sizing2

data class CreateAccountFlow(
    val start: Start,
    val verify: Verify,
    val complete: CompleteMessage
) {
    override fun toString(): String =
        "CreateAccount(start=$start, verify=$verify, complete=$complete)"
}
