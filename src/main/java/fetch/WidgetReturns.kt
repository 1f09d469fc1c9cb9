package fetch

/**
 * Holds only title, order and free. Prints as Returns, like OverlayReturns.
 */
data class WidgetReturns(
    val title: String,
    val order: TitleOrder,
    val free: String
) {
    // Printed under the short name Returns
    override fun toString(): String = "Returns(title=$title, order=$order, free=$free)"
}
