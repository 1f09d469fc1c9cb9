/*
 * Produces a suspend block that, once run, reads the stored session token, wraps the order ID in a
 * purchase TrackerEvent stamped with the current time, and hands it to the dispatcher for this
 * environment and client.
 */
package app.dispatch

import android.content.Context
import api.EncryptedTokenStore
import app.sizing.TrackerEvent
import com.telretra.widgets.TelreTra
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import java.time.LocalDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Nothing is read or sent until the returned block runs, so the timestamp reflects run time and
 * context must be non-null then; send is launched in the dispatcher's own scope, so the block
 * returns without waiting for delivery.
 */
fun PurchaseEventCoroutine(
    context: Context?,
    clientId: String,
    environment: EvnoTroEnvironment,
    sandbox: Boolean,
    orderId: String,
): suspend CoroutineScope.() -> Unit = {
    val store = EncryptedTokenStore(context!!, clientId)
    val dispatcher  = TelreTra.dispatcherFor(environment, clientId, sandbox)

    val sessionToken = store.loadSession().token
    val attrs = mapOf("order_id" to orderId)
    val event = TrackerEvent(
        action = "purchase",
        subject = "session",
        clientId = clientId,
        sessionToken = sessionToken,
        attrs = attrs,
        timestamp = LocalDateTime.now().format(TelreTra.timestampFormatter)
    )
    dispatcher.scope.launch { dispatcher.send(event) }
}
