package app.sizing2

/**
 * Texts of the account's size profile part.
 */
data class SizeProfile(
    val title: String,
    val measurements: SizeProfileMeasurements,
    val addSizeProfile: AddSizeProfile,
    val actions: ProfileActions,
)
