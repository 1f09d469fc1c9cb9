package app.sizing

import app.fit.FitMarker
import app.fit.ProductResult
import app.fit.RecommendationRequestBody

internal class SubmitFormLambda(
    private val firstName: String,
    private val lastName: String,
    private val gender: String,
    private val dateOfBirth: String,
    private val comment: String,
    private val questionnaire: FitMarker,
    private val repository: RequestCache,
    private val cacheKey: CacheKey,
) {
    suspend operator fun invoke(): ProductResult {
        val req = RecommendationRequestBody(firstName, lastName, gender, dateOfBirth, comment, questionnaire)
        // Tracked before the request, so the submit event is recorded even when
        // queryRecommendation throws.
        repository.tracker.track(AnalyticsEvent2.FormSubmit, mapOf())
        val result = repository.api.queryRecommendation(req)
        // Stored only after a successful query; a failure leaves any earlier entry untouched.
        repository.results[cacheKey] = result
        return result
    }
}
