/*
 * Checks purchase tracking. In an app that is not debuggable, each purchase is posted to the
 * events server with the client id and the stored access token. In a debuggable app it is only
 * logged. debuggable toggles the flag on the shared application info, and waitFor polls because
 * sending happens off the test thread.
 */
package com.telretra.widgets

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.test.core.app.ApplicationProvider
import api.EncryptedTokenStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TelreTraTest {
    private val server = StubServer().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun close() = server.close()

    private fun debuggable(on: Boolean) {
        // Sets or clears only the FLAG_DEBUGGABLE bit and leaves the other flags as they are.
        app.applicationInfo.flags = if (on) app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        else app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
    }

    private fun waitFor(condition: () -> Boolean) {
        // Polls every 50 ms for up to 10 s, then checks once more, so a timeout fails with "timed
        // out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue("timed out", condition())
    }

    @Test
    fun purchasesReachTheEventsServerWithTheStoredSession() {
        debuggable(false)
        // The session token expected in each batch is this stored access token.
        EncryptedTokenStore(app, "shop-1").saveTokens("access-1", "refresh-1")

        TelreTra.trackPurchase(app, "shop-1", "order-1")
        TelreTra.trackPurchase(app, "shop-1", "order-2")

        waitFor { server.events.received.size == 2 }
        val call = server.calls.first()
        assertEquals("events.acme.example" to "/v0/events", call.host to call.path)
        // Each received entry pairs the batch envelope with one event inside it.
        val orders = server.events.received.map { (batch, event) ->
            assertEquals("shop-1", batch.getString("client_id"))
            assertEquals("access-1", batch.getString("session_token"))
            assertEquals("purchase" to "session", event.getString("action") to event.getString("subject"))
            assertTrue(event.getString("timestamp").matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d""")))
            event.getJSONObject("attrs").getString("order_id")
        }
        // Sorted because the two purchases may arrive in either order.
        assertEquals(listOf("order-1", "order-2"), orders.sorted())
    }

    @Test
    fun aDebuggableAppOnlyLogsThePurchase() {
        debuggable(true)
        ShadowLog.clear()

        TelreTra.trackPurchase(app, "shop-debug", "order-3")

        // The log line is read through ShadowLog under its tag, and the server must have seen no
        // calls at all.
        waitFor { ShadowLog.getLogsForTag("AcmeFitSdk").any { "order_id=order-3" in it.msg } }
        assertTrue(server.calls.isEmpty())
    }
}
