package api

import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Wraps all authenticated HTTP calls with automatic 401 -> refresh -> retry logic.
 *
 * When an [HttpException] with status 401 is caught, the client will:
 *   1. Call the CGW refresh endpoint with the stored refresh token.
 *   2. Store the new access token.
 *   3. Retry the original request exactly once with the new access token.
 *   4. If no refresh token is available or the refresh endpoint answers 401, throw [UnauthorizedException].
 */
class AuthenticatedClient(
    val environment: EvnoTroEnvironment,
    private val tokenStorage: TokenStore?,
    private val onAuthFailure: (() -> Unit)?
) {
    private val refreshMutex = Mutex()
    private var pendingRefresh: CompletableDeferred<String>? = null

    /**
     * Perform an authenticated request. On 401, attempts token refresh and retries once.
     *
     * @param method      HTTP method
     * @param url         Full request URL
     * @param body        Request body
     * @param headers     Additional headers
     */
    suspend fun requestWithRetry(
        method: String,
        url: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap()
    ): String {
        // May be null, and the first attempt then goes out without a token.
        val accessToken = tokenStorage?.getAccessToken()

        try {
            return request(method, url, body, accessToken, headers)
        } catch (e: HttpException) {
            if (e.statusCode != 401) throw e
        }

        // 401 received -- attempt coordinated refresh + retry
        val newToken = getValidAccessToken(accessToken)
        // Only one retry: a second 401 propagates as HttpException.
        return request(method, url, body, newToken, headers)
    }

    /**
     * One request with the stored access token (none when signed out), without the 401 retry.
     */
    suspend fun sendRequest(
        method: String,
        url: String,
        body: String? = null,
        headers: Map<String, String> = emptyMap()
    ): String = request(method, url, body, tokenStorage?.getAccessToken(), headers)

    /**
     * Ensure a single refresh request is in-flight.
     *
     * If another coroutine is already refreshing, waits for that result instead of
     * starting a second refresh call.
     *
     * @param staleToken The token that caused the 401, so we can detect whether another
     *                   caller has already refreshed successfully.
     */
    private suspend fun getValidAccessToken(staleToken: String?): String {
        // Another coroutine may already have refreshed since the stale token was read.
        if (staleToken != null) {
            val current = tokenStorage?.getAccessToken()
            // A stored token that differs from the one that got 401 means another caller has
            // already refreshed, so it is reused without a network call.
            if (current != null && current != staleToken) return current
        }

        // If a refresh is already in flight, deduplicate this request
        val (pending, initiator) = refreshMutex.withLock {
            val existing = this.pendingRefresh
            // A completed deferred is never reused, so a caller arriving after a refresh finished,
            // whether it succeeded or failed, starts a fresh refresh.
            if (existing != null && !existing.isCompleted) {
                existing to false
            } else {
                val deferred = CompletableDeferred<String>()
                this.pendingRefresh = deferred
                deferred to true
            }
        }

        if (initiator) {
            try {
                val token = refreshAccessToken()
                pending.complete(token)
            } catch (e: Throwable) {
                pending.completeExceptionally(e)
            } finally {
                refreshMutex.withLock {
                    // Identity check: a caller that started a newer refresh after this one
                    // completed owns the field now, and clearing it would let a second refresh
                    // start alongside.
                    if (this.pendingRefresh === pending) {
                        this.pendingRefresh = null
                    }
                }
            }
        }

        // Waiters get the initiator's token, or the same exception rethrown by await.
        return pending.await()
    }

    /**
     * Call the CGW token refresh endpoint, store the new access token, and return it.
     */
    private suspend fun refreshAccessToken(): String {
        // Fails without a network call and without clearing tokens or calling onAuthFailure.
        val storage = tokenStorage ?: throw UnauthorizedException()
        val refreshToken = storage.getRefreshToken()
            ?: throw UnauthorizedException()

        val url = "${environment.cgwBaseUrl}/v0/auth/tokens/refresh"
        val payload = "{\"refresh_token\":" + JSONObject.quote(refreshToken) + '}'

        val response = try {
            // Sent without an access token, so a 401 here means the refresh token was rejected and
            // never loops back into the retry logic.
            request("POST", url, payload, null, emptyMap())
        } catch (e: HttpException) {
            if (e.statusCode == 401) {
                // Refresh token itself is invalid/expired -- clear tokens, notify listener.
                storage.clearTokens()
                onAuthFailure?.invoke()
                throw UnauthorizedException()
            }
            throw e
        }

        val json = JSONObject(response)
        val newAccessToken = json.getString("access_token")
        // The stored refresh token is kept as is. getString throws JSONException when access_token
        // is missing.
        storage.saveTokens(newAccessToken, refreshToken)
        return newAccessToken
    }

    companion object {
        suspend fun request(
            method: String,
            url: String,
            body: String?,
            token: String?,
            headers: Map<String, String>
        ): String = withContext(Dispatchers.IO) {
            HttpRequest.request(
                url = url,
                body = body,
                method = method,
                accessToken = token,
                headers = headers
            )
        }
    }
}
