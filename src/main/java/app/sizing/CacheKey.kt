/*
 * Keys cached results by a base string plus questionnaire; both fields must match.
 */
package app.sizing

import app.fit.FitMarker

data class CacheKey(val base: String, val questionnaire: FitMarker)
