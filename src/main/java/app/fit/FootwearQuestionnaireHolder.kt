package app.fit

/**
 * Footwear variant of FitMarker; only the questionnaire type differs from ApparelQuestionnaireHolder.
 */
data class FootwearQuestionnaireHolder(
    val questionnaire: FootwearQuestionnaire
) : FitMarker
