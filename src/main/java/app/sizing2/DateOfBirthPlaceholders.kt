/*
 * Holds one placeholder string each for day, month and year.
 */
package app.sizing2

data class DateOfBirthPlaceholders(
    val day: String,
    val month: String,
    val year: String
)
