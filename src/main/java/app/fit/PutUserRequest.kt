/*
 * Carries a user's name, gender and birth date; each may be null.
 */
package app.fit

data class PutUserRequest(val firstName: String?,
                          val lastName: String?,
                          val gender: String?,
                          val dateOfBirth: String?)
