package app.sizing

import api.EvnoTroApi
import app.fit.FitMarker
import app.fit.ProductResult
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * coalesces duplicate sizing requests per product and fit. a second caller
 * awaits the first caller's deferred instead of opening its own request.
 */
class RequestCache(
    private val api: EvnoTroApi,
    private val scope: CoroutineScope,
    private val tracker: AnalyticsTracker,
) {
    private val results = ConcurrentHashMap<CacheKey, ProductResult>()
    private val inflight = ConcurrentHashMap<CacheKey, Deferred<ProductResult>>()

    suspend fun fetch(
        fit: FitMarker,
        productId: String,
        measures: String? = null,
        scid: String? = null,
        domain: String? = null,
        updateHistory: String? = null,
        dimensions: String? = null,
    ): ProductResult {
        // when both scid and domain are present the cache key uses
        // scid_domain instead of the raw productId.
        val normalizedProductId = if (!scid.isNullOrEmpty() && !domain.isNullOrEmpty()) {
            "${scid}_${domain}"
        } else {
            productId
        }
        // the key uses the normalized id, but the request and events still send the raw productId,
        // so products sharing scid and domain share one result.
        val key = CacheKey(productId = normalizedProductId, fit = fit)
        // completed results are served here without touching inflight.
        results[key]?.let { return it }

        // compute runs atomically per key, so concurrent callers for the same key share one async
        // request instead of each starting one.
        return inflight.compute(key) { _, existing ->
            existing ?: scope.async {
                val requestId = UUID.randomUUID().toString()
                tracker.track(
                    TrackerEvent.SizingRequested(
                        requestId,
                        productId,
                        fit.wireName(),
                        fit.referenceSize,
                        fit.referenceFromSavedProfile,
                    )
                )
                try {
                    val result = api.submitForm(
                        height = fit.heightCm,
                        weight = fit.weightKg,
                        age = fit.age,
                        sex = fit.sex,
                        productId = productId,
                        measures = measures,
                        updateHistory = updateHistory,
                        dimensions = dimensions,
                        onPollProgress = { attempt, next ->
                            tracker.track(
                                TrackerEvent.SizingPollProgress(
                                    requestId,
                                    attempt,
                                    next
                                )
                            )
                        },
                    )
                    results[key] = result
                    tracker.track(
                        TrackerEvent.SizingCompleted(
                            requestId, result.productId.ifEmpty { productId },
                            result.size
                        )
                    )
                    result
                } catch (e: Throwable) {
                    // the failure is tracked once, then rethrown to every caller awaiting this
                    // deferred.
                    tracker.track(TrackerEvent.SizingFailed(requestId, e.message ?: e::class.java.simpleName))
                    throw e
                }
            }
        }!!.let {
            try {
                it.await()
            } finally {
                // removes only if the key still maps to this deferred, so a newer request is never
                // dropped. This runs on failure too, so errors are never cached and the next
                // caller retries.
                inflight.remove(key, it)
            }
        }
    }
}
