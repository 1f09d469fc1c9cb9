/*
 * Holds primary and secondary sizes, each with a localized form, plus optional metadata,
 * availability and SKUs.
 */
package app.fit

data class Recommendation(
    val size: String,
    val sizeLocalized: String,
    val sizeSecondary: String,
    val sizeSecondaryLocalized: String,
    val metadata: String?,
    val sizeAvailable: Boolean?,
    val sizeSkus: List<String>?
)
