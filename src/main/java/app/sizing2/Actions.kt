/*
 * Bundles button action labels as non-null strings, one per action.
 */
package app.sizing2

data class Actions(
	val continueAction: String,
	val back: String,
	val resend: String,
	val confirm: String,
	val complete: String,
	val cancel: String,
	val select: String,
	val save: String,
	val settings: String,
	val signOut: String,
	val delete: String,
	val edit: String,
	val remove: String,
	val shopFor: String,
	val yes: String,
	val backToStart: String,
	val close: String,
)
