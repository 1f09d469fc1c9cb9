package app.sizing2

/**
 * All overlay strings in one object. The six body-measurement steps share the BodyStep shape.
 */
data class EvnoTroOverlayTranslations(
	val actions: ButtonLabels2,
	val footer: Footer,
	val errorPage: ErrorPage,
	val resetPage: ResetPage,
	val accessibility: Accessibility,
	val measurements: Measurements,
	val shoulderWidth: BodyStep,
	val chestShape: BodyStep,
	val waistWidth: BodyStep,
	val hipAndThighWidth: BodyStep,
	val bodyProportions: BodyStep,
	val footWidth: BodyStep,
	val shoes: Shoes,
	val braSize: BraSize,
	val fit: Fit,
	val recommendation: RecommendationStep,
	val noSizePage: NoSizePage,
	val actualSizeProbe: ActualSizeProbe,
	val feedback: Feedback,
	val messages: Messages
)
