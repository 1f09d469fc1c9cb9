package app.fit

/**
 * sizeDimensions maps each size to its dimension labels (e.g. "width", "length").
 */
data class PollResponse(
    val gender: ProductGender,
    val consumerGroup: String,
    val flow: ProductCategory,
    val productId: String,
    val variantId: String?,
    val category: String?,
    val brand: String?,
    val sizeGuide: String?,
    val tags: List<*>?,
    val sizeDimensions: Map<String, Map<String, String>>,
)
