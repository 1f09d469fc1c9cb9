/*
 * Brand id and size reference id, like ShoeReference but without its own id.
 */
package app.fit

data class ShoeReferenceRequest(
    val brandId: Int,
    val sizeRefId: String
)
