package app.sizing

import api.EvnoTroApi
import app.fit.FitMarker
import app.fit.ProductResult
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * coalesces duplicate sizing requests per product and fit. a second caller
 * awaits the first caller's deferred instead of opening its own request.
 */
class RequestCache(
    internal val api: EvnoTroApi,
    private val scope: CoroutineScope,
    internal val tracker: EvnoTroTracker,
) {
    internal val results = ConcurrentHashMap<CacheKey, ProductResult>()
    internal val pendingRequests = ConcurrentHashMap<CacheKey, Deferred<ProductResult>>()

    suspend fun fetch(
        fit: FitMarker,
        clientId: String,
        session: String?,
        productId: String,
        variantId: String? = null,
        market: String? = null,
        scid: String? = null,
        domain: String? = null,
    ): ProductResult {
        // when both scid and domain are present the cache key uses
        // scid_domain instead of the raw productId.
        val normalizedProductId = if (!scid.isNullOrEmpty() && !domain.isNullOrEmpty()) {
            "${scid}_${domain}"
        } else {
            productId
        }
        // the key uses the normalized id, but the request still sends the raw productId,
        // so products sharing scid and domain share one result.
        val key = CacheKey(base = normalizedProductId, questionnaire = fit)
        // completed results are served here without touching pendingRequests.
        results[key]?.let { return it }

        // compute runs atomically per key, so concurrent callers for the same key share one async
        // request instead of each starting one.
        return pendingRequests.compute(key) { _, existing ->
            // the submit stores the result under the key once it succeeds; a failure is rethrown
            // to every caller awaiting this deferred.
            existing ?: scope.async {
                SubmitFormLambda(clientId, session, productId, variantId, market, fit, this@RequestCache, key)()
            }
        }!!.let {
            try {
                it.await()
            } finally {
                // removes only if the key still maps to this deferred, so a newer request is never
                // dropped. This runs on failure too, so errors are never cached and the next
                // caller retries.
                pendingRequests.remove(key, it)
            }
        }
    }
}
