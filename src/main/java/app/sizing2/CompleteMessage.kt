/*
 * Pairs the title and subtitle shown in a completion message.
 */
package app.sizing2

data class CompleteMessage(
	val title: String,
	val subtitle: String
)
