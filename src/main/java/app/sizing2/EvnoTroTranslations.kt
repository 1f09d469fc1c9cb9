/*
 * Gathers the translated text for each page and step into one object; every section is a required
 * constructor argument, so the object cannot be built with one missing.
 */
package app.sizing2

data class EvnoTroTranslations(
	val actions: FinderButtonLabels,
	val footer: Footer,
	val errorPage: ErrorPage,
	val resetPage: ResetPage,
	val accessibility: Accessibility,
	val measurements: Measurements,
	val shoulderWidth: BodyStep<SlimmerAverageWider>,
	val chestShape: BodyStep<FlatterAverageBroader>,
	val waistWidth: BodyStep<SlimmerAverageWider>,
	val hipAndThighWidth: BodyStep<SlimmerAverageBroader>,
	val bodyProportions: BodyStep<ShorterAverageLonger>,
	val footWidth: BodyStep<NarrowerAverageWider>,
	val shoes: Shoes,
	val braSize: BraSize,
	val fit: Fit,
	val recommendation: RecommendationStep,
	val noSizePage: NoSizePage,
	val actualSizeProbe: ActualSizeProbe,
	val feedback: Feedback,
	val messages: Messages
)
