package app.sizing2

/**
 * The fit translations.
 *
 * @property title The text for the title.
 * @property namedTitle The named variant of the title.
 * @property text The text for the text below the title.
 * @property namedText The named variant of the text.
 * @property tagline The tagline text.
 * @property explanations The explanations for the fit.
 * @property options The options for the sliders.
 */
public data class Fit(
    val title: String,
    val namedTitle: String,
    val text: String,
    val namedText: String,
    val tagline: String,
    val explanations: Explanations,
    val options: SliderOptions,
)
