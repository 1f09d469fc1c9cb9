/*
 * Groups a title with three Section texts for start, verify and complete; toString prints as
 * DeleteAccount.
 */
package app.sizing2

data class DeleteAccountFlow(
    val title: String,
    val start: Section,
    val verify: Section,
    val complete: Section
) {
    override fun toString(): String =
        "DeleteAccount(title=$title, start=$start, verify=$verify, complete=$complete)"
}
