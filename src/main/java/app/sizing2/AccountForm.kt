/*
 * Holds the three caption strings shown on an account form.
 */
package app.sizing2

data class AccountForm(
	val title: String,
	val dateOfBirthCaption: String,
	val contactInfoCaption: String
)
