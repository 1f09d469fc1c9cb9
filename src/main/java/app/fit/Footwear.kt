package app.fit

/**
 * Footwear variant of FitMarker; only the questionnaire type differs from Apparel.
 */
data class Footwear(
    val questionnaire: FootwearQuestionnaire
) : FitMarker
