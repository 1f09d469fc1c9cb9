package app.sizing2

/**
 * options is the step's own BodyShapeComparison subtype.
 */
data class BodyStep<T : BodyShapeComparison>(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val options: T
)
