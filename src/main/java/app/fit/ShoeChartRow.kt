/*
 * One size-chart row, holding a list of sizes in any SizeSystem.
 */
package app.fit

data class ShoeChartRow(
    val sizes: List<ShoeChartSize>
)
