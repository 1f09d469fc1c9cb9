/*
 * Links a brand id to a size reference id, with an optional id of its own.
 */
package app.fit

data class ShoeReference(
    val id: String?,
    val brandId: Int,
    val sizeRefId: String
)
