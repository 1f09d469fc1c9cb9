package app.sizing2

/**
 * Only male and female are overridden here, unlike the four AccountGenderOptions values.
 */
data class GenderKidsOverrides(
    val male: String,
    val female: String
)
