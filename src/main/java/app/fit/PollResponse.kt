package app.fit

/**
 * sizeDimensions is required but untyped; its keys and values need checking before use.
 */
data class PollResponse(
    val gender: Gender,
    val consumerGroup: String,
    val flow: ProductCategory,
    val productId: String,
    val variantId: String?,
    val category: String?,
    val brand: String?,
    val sizeGuide: String?,
    val tags: List<*>?,
    val sizeDimensions: Map<*, *>,
)
