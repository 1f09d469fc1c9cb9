/*
 * Bundles five nullable String preference fields, any of which may be absent.
 */
package app.fit

data class PreferencesRequest(
    val style: String?,
    val fit: String?,
    val color: String?,
    val material: String?,
    val interests: String?
)
