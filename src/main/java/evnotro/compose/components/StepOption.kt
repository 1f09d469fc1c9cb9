/*
 * Pairs an option's key with its display label, compared by value as a data class.
 */
package evnotro.compose.components

data class StepOption(
    val key: String,
    val label: String
)
