/*
 * Pairs a footwear brand's integer id with its name.
 */
package app.fit

data class FootwearBrand(
    val id: Int,
    val name: String
)
