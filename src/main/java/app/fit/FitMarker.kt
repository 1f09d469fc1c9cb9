package app.fit

/**
 * Declares no members, so implementing it adds no methods to a type. Sealed: a questionnaire is
 * either apparel or footwear.
 */
sealed interface FitMarker
