/*
 * Bundles six strings and a nested BraSystemOptions into one immutable record.
 */
package app.sizing2

data class BraSize(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val bandSize: String,
    val cupSize: String,
    val options: BraSystemOptions
)
