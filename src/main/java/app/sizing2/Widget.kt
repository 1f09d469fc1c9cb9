package app.sizing2

/**
 * The translations for the widget.
 *
 * @property text The text for the title.
 * @property recommendationText The text for the recommendation.
 * @property namedRecommendationText The named variant of the recommendation text.
 */
public data class Widget(
    val text: String,
    val recommendationText: String,
    val namedRecommendationText: String,
)
