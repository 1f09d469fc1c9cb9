/*
 * A single size value and its id in one SizeSystem.
 */
package app.fit

data class ShoeChartSize(
    val system: SizeSystem,
    val value: String,
    val id: String
)
