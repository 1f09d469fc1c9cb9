package valsarel

/**
 * Only session has a default of null, so every other field must be given.
 */
data class RecommendationContext(
  val productId: String,
  val variantId: String?,
  val category: String?,
  val sizeGuide: String?,
  val market: String?,
  val sizeLocale: String?,
  val clientId: String,
  val session: Any? = null,
  val sizeDimensions: Map<String, Double>,
  val consumerGroup: String,
)
