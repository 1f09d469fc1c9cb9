package fetch

/**
 * Prints as Order(title=...), the same name FeeOrder uses.
 */
data class TitleOrder(val title: String) {
    // Printed under the short name Order
    override fun toString(): String = "Order(title=$title)"
}
