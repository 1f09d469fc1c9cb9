/*
 * Data holder of product, sizing, market, client and session values; only session has a default
 * (null).
 */
package valsarel

data class RecommendationContext(
  val productId: String,
  val variantId: String?,
  val category: String?,
  val sizeGuide: String?,
  val market: String?,
  val sizeLocale: String?,
  val clientId: String,
  val session: String? = null,
  val sizeDimensions: Map<String, Map<String, String>>,
  val consumerGroup: String,
)
