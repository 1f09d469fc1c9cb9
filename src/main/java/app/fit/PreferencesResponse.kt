/*
 * Holds the same five nullable String fields as PreferencesRequest.
 */
package app.fit

data class PreferencesResponse(
    val style: String?,
    val fit: String?,
    val color: String?,
    val material: String?,
    val interests: String?
)
