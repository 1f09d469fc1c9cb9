/*
 * Submits the questionnaire for a recommendation: invoking it logs a form-submit event, queries
 * the API, then caches the result under cacheKey.
 */
package app.sizing

import app.fit.FitMarker
import app.fit.ProductResult
import app.fit.RecommendationRequestBody

internal class SubmitFormLambda(
    private val clientId: String,
    private val session: String?,
    private val productId: String,
    private val variantId: String?,
    private val market: String?,
    private val questionnaire: FitMarker,
    private val repository: RequestCache,
    private val cacheKey: CacheKey,
) {
    suspend operator fun invoke(): ProductResult {
        val req = RecommendationRequestBody(clientId, session, productId, variantId, market, questionnaire)
        repository.tracker.track(FinderAnalyticsEvent.FormSubmit, mapOf())
        // If this query throws, nothing is cached, though the submit event was already tracked.
        val result = repository.api.queryRecommendation(req)
        repository.results[cacheKey] = result
        return result
    }
}
