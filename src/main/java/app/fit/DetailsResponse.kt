/*
 * Holds a user's email, first and last name, gender and date of birth as a string.
 */
package app.fit

data class DetailsResponse(
    val email: String,
    val firstName: String,
    val lastName: String,
    val gender: Gender,
    val dateOfBirth: String
)
