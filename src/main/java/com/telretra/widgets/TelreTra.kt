/*
 * Records purchases by launching one background coroutine per call on a shared IO scope, and keeps
 * one event dispatcher per environment and client id, created on first request and cached for the
 * life of the process. The dispatcher cache is guarded by a lock so concurrent callers receive the
 * same instance.
 */
package com.telretra.widgets

import android.content.Context
import android.content.pm.ApplicationInfo
import api.AuthenticatedClient
import app.dispatch.DispatcherKey
import app.dispatch.PurchaseEventCoroutine
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import app.sizing.EventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.time.format.DateTimeFormatter

/**
 * Entry point for tracking purchases.
 */
object TelreTra {
    internal val timestampFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    /**
     * SupervisorJob lets one launched coroutine fail without cancelling the scope or the other
     * launches.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // One dispatcher per environment and client id, shared across calls.
    private val dispatchers = LinkedHashMap<DispatcherKey, EventDispatcher>()
    private val lock = Any()

    @JvmStatic
    @JvmOverloads
    fun trackPurchase(
        context: Context,
        clientId: String,
        orderId: String,
        environment: EvnoTroEnvironment = EvnoTroEnvironment.Production,
    ) {
        // The application context is passed on so the background work never keeps an Activity
        // alive.
        val appContext = context.applicationContext
        // This is true only when the host app is built debuggable, for example a debug build,
        // because the flag bit is tested against the manifest flags.
        val isDebug = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        ioScope.launch(block = PurchaseEventCoroutine(appContext, clientId, environment, isDebug, orderId))
    }

    internal fun dispatcherFor(
        environment: EvnoTroEnvironment,
        clientId: String,
        isDebug: Boolean,
    ): EventDispatcher {
        synchronized(lock) {
            // isDebug is used only when the entry is first created, so later calls with the same
            // key get the cached dispatcher even if their isDebug differs.
            return dispatchers.getOrPut(DispatcherKey(environment, clientId)) {
                EventDispatcher(
                    environment.eventsBaseUrl,
                    AuthenticatedClient(environment, null, null),
                    ioScope,
                    isDebug,
                )
            }
        }
    }
}
