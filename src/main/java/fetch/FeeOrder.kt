package fetch

/**
 * Prints as Order(...) like TitleOrder, but holds fee instead of title.
 */
data class FeeOrder(val fee: String) {
    // Printed under the short name Order
    override fun toString(): String = "Order(fee=$fee)"
}
