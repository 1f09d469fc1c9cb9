package app.sizing2

/**
 * options may be null; any BodyShapeComparison subtype can fill it.
 */
internal data class BodyStep(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val options: BodyShapeComparison?
)
