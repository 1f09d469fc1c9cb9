package app.sizing2

/**
 * Texts of the account's size profile part.
 */
data class SizeProfile(
    val title: String,
    val measurements: Measurements2,
    val addSizeProfile: AddSizeProfile,
    val actions: ProfileActions,
)
