/*
 * Tests the authenticated HTTP layer against StubServer routes set up in init. The preferences
 * endpoint accepts only the token "fresh", and the refresh endpoint hands it out only for the
 * refresh token "r1". Together they let one test see a 401, a refresh, the new token stored and
 * the request retried. Another sees a refused refresh clear the session and call the sign-out
 * callback. A third checks the bearer header of the plain request helper and the exception it
 * throws on an error status.
 */
package com.telretra.widgets

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import api.AuthenticatedClient
import api.EncryptedTokenStore
import api.EvnoTroApi
import api.HttpException
import api.HttpRequest
import api.UnauthorizedException
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * Started when the class is built. JUnit builds one instance per test, so each test has its
     * own server, which close() stops.
     */
    private val server = StubServer().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    init {
        // A consumer endpoint that takes only the refreshed token; the refresh trades "r1" for it.
        server.route("GET", "cgw\\.acme\\.example/v0/consumers/preferences") { call, _ ->
            if (call.headers["Authorization"] == "Bearer fresh") StubServer.Reply(200, """{"style":"casual"}""")
            else StubServer.Reply(401, "{}")
        }
        server.route("POST", "cgw\\.acme\\.example/v0/auth/tokens/refresh") { call, _ ->
            if (JSONObject(call.body).getString("refresh_token") == "r1") StubServer.Reply(200, """{"access_token":"fresh"}""")
            else StubServer.Reply(401, "{}")
        }
    }

    @After
    fun close() = server.close()

    @Test
    fun anExpiredTokenIsRefreshedStoredAndTheRequestRetried() = runBlocking {
        EncryptedTokenStore(app, "shop-n1").saveTokens("stale", "r1")
        // The null third argument means no sign-out callback.
        val api = EvnoTroApi(AuthenticatedClient(EvnoTroEnvironment.Production, EncryptedTokenStore(app, "shop-n1"), null))

        assertEquals("casual", api.getStylePreferences().style)
        // A new store instance reads the refreshed token, so it was persisted and not only used in
        // memory.
        assertEquals("fresh", EncryptedTokenStore(app, "shop-n1").accessToken)
    }

    @Test
    fun aRejectedRefreshClearsTheSessionAndSignsOut() {
        val store = EncryptedTokenStore(app, "shop-n2").apply { saveTokens("stale", "revoked") }
        var signedOut = false
        // The trailing lambda is the sign-out callback, and it records that it ran.
        val api = EvnoTroApi(AuthenticatedClient(EvnoTroEnvironment.Production, store) { signedOut = true })

        // "revoked" is not "r1", so the refresh gets a 401 and the call ends in
        // UnauthorizedException.
        assertThrows(UnauthorizedException::class.java) { runBlocking { api.getStylePreferences() } }
        assertTrue(signedOut)
        assertNull(store.loadSession().token)
    }

    @Test
    fun requestsCarryTheBearerTokenAndAnErrorStatusThrows() {
        HttpRequest.request("https://events.acme.example/v0/events", """{"events":[]}""", "POST", "tok", emptyMap())
        // single() also shows the request was made once, with the "tok" argument sent as a bearer
        // header.
        assertEquals("Bearer tok", server.calls.single().headers["Authorization"])

        val error = assertThrows(HttpException::class.java) {
            HttpRequest.request("https://api.acme.example/nowhere", null, "GET", null, emptyMap())
        }
        // The path has no route, and the failure comes back as HttpException carrying status 404.
        assertEquals(404, error.statusCode)
    }
}
