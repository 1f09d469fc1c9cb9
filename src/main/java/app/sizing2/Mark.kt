/*
 * A mark's text and an optional adjusted text, null when absent.
 */
package app.sizing2

data class Mark(
	val text: String,
	val adjusted: String?
)
