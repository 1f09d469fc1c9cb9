package app.fit

/**
 * The product the finder was opened for, as the start-up hands it to the view model.
 */
data class ProductRequest(
    val productId: String,
    val sku: String?,
    val variantId: String?,
    val productUrl: String?,
    val brand: String?,
    val productTitle: String,
    val category: ProductCategory,
    val gender: ProductGender,
    /** Each size's dimension labels, as the poll gives them. */
    val sizeDimensions: Map<String, Map<String, String>> = emptyMap(),
    /** Who the product is made for ("adults", "kids", …). */
    val consumerGroup: String = "",
)
