/*
 * Wraps a Questionnaire so it can be passed wherever a FitMarker is expected.
 */
package app.fit

data class ApparelQuestionnaireHolder(val questionnaire: Questionnaire) : FitMarker
