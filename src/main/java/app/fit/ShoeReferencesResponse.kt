package app.fit

/**
 * The profile's shoe references, in the order the server sent them.
 */
data class ShoeReferencesResponse(
    val shoeReferences: List<ShoeReference>
)
