package app.sizing2

/**
 * Labels of the shoe size categories.
 */
data class CategoryOptions(
    val men: String,
    val women: String,
    val unisex: String,
    val kids: String,
)
