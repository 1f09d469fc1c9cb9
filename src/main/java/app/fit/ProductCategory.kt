/*
 * Values use snake_case, so FullBody is read and sent as full_body.
 */
package app.fit

/**
 * The product's flow, as the product poll reports it; it decides which steps the finder asks.
 */
enum class ProductCategory(val value: String) {
    Tops("tops"),
    Bottoms("bottoms"),
    FullBody("full_body"),
    Footwear("footwear"),
}
