package app.fit

/**
 * The list's element type is unchecked, so readers must cast each element themselves.
 */
data class ShoeReferencesResponse(
    val shoeReferences: ArrayList<*>
)
