/*
 * Groups ten fields, nine strings and a FeeOrder; its toString embeds the FeeOrder's own text, and
 * data-class equality and copy cover all ten constructor properties.
 */
package fetch

data class OverlayReturns(
    val title: String,
    val order: FeeOrder,
    val fee: String,
    val rate: String,
    val inStore: String,
    val nextReturn: String,
    val free: String,
    val alwaysFree: String,
    val consecutiveReturns: String,
    val disclaimer: String
) {
    // Printed under the short name Returns
    override fun toString(): String =
        "Returns(title=$title, order=$order, fee=$fee, rate=$rate, inStore=$inStore, nextReturn=$nextReturn, " +
            "free=$free, alwaysFree=$alwaysFree, consecutiveReturns=$consecutiveReturns, disclaimer=$disclaimer)"
}
