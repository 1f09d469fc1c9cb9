package app.fit

/**
 * Session, variant and market are optional; questionnaire takes any FitMarker, e.g. ApparelQuestionnaireHolder.
 */
data class RecommendationRequestBody(
    val clientId: String,
    val session: String?,
    val productId: String,
    val variantId: String?,
    val market: String?,
    val questionnaire: FitMarker
)
