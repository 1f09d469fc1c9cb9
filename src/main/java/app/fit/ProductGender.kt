/*
 * Three audiences; each value is the constant name in lower case.
 */
package app.fit

/**
 * The audience of a product, as the product poll reports it.
 */
enum class ProductGender(val value: String) {
    Male("male"),
    Female("female"),
    Unisex("unisex"),
}
