package app.sizing2

/**
 * Nested under SizeProfileMeasurements; title and add are both required, non-null strings.
 */
data class ShoeReferences(
    val title: String,
    val add: String
)
