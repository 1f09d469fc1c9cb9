package app.sizing2

/**
 * A fit slider's label and its marks (every parsed or bundled mark is a [Mark]).
 */
data class Slider(
	val label: String,
	val marks: List<Mark>
)
