/*
 * Keys a chart group by gender, consumer groups and optional fit width; consumer group entries may
 * be null.
 */
package app.fit

data class ShoeChartGroupKey(
    val gender: String,
    val consumerGroups: List<String?>,
    val fitWidth: String?
)
