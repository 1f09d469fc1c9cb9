package app.fit

/**
 * Wraps a general questionnaire as a FitMarker for recommendation requests.
 */
data class Apparel(val questionnaire: Questionnaire) : FitMarker
