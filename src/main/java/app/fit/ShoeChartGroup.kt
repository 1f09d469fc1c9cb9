/*
 * Ties a ShoeChartGroupKey to its mutable list of chart rows.
 */
package app.fit

data class ShoeChartGroup(
    val key: ShoeChartGroupKey,
    val chart: ArrayList<ShoeChartRow>
)
