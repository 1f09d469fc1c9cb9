package app.sizing2

/**
 * marks is List<Any>, so each element's type must be checked.
 */
data class Slider(
	val label: String,
	val marks: List<Any>
)
