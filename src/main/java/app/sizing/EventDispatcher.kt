/*
 * Gathers tracker events in a list guarded by a mutex and delivers them in batches as one JSON
 * object, which is POSTed to the events endpoint or, in debug mode, only logged. flush swaps the
 * pending list out under the lock, sends the batch with the lock released, and then updates a
 * shared failure count under the lock again.
 */
package app.sizing

import android.util.Log
import api.AuthenticatedClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

class EventDispatcher(
    private val baseUrl: String,
    client: AuthenticatedClient,
    val scope: CoroutineScope,
    private val isDebug: Boolean,
) {
    internal val mutex = Mutex()
    /**
     * flush replaces this list with a new one rather than clearing it, so events queued during a
     * send go into the fresh list.
     */
    internal var pending = mutableListOf<TrackerEvent>()
    internal var flushJob: Job? = null
    internal var enabled = true
    private var failureCount = 0

    /** Queues the event; a flush follows a second after the last one queued. */
    suspend fun send(event: TrackerEvent) = EnqueueLambda(event, this)()

    suspend fun flush() {
        val batch: List<TrackerEvent>?

        mutex.withLock {
            if (!enabled || pending.isEmpty()) {
                batch = null
            } else {
                // The batch is taken under the lock, but sendBatch runs after the lock is
                // released, so queuing events is not blocked by the network call.
                batch = pending.toList()
                pending = mutableListOf()
            }
        }

        if (batch != null) {
            try {
                sendBatch(batch)

                mutex.withLock {
                    // Any success resets the count; for example, fail, fail, succeed leaves it at
                    // 0.
                    failureCount = 0
                }
            } catch (e: Throwable) {
                // Sending is switched off after three failed batches in a row.
                mutex.withLock {
                    // The failed batch is not put back into pending, so its events are dropped.
                    failureCount++
                    if (failureCount >= 3) {
                        enabled = false
                    }
                }
            }
        }
    }

    private suspend fun sendBatch(batch: List<TrackerEvent>) {
        val payload = JSONObject().apply {
            val eventsArray = JSONArray().apply {
                for (event in batch) {
                    put(JSONObject().apply {
                        put("action", event.action)
                        put("subject", event.subject)
                        put("timestamp", event.timestamp)
                        if (event.attrs.isNotEmpty()) {
                            // When attrs is empty the key is left out entirely rather than sent as
                            // an empty object.
                            put("attrs", JSONObject(event.attrs.toMap()))
                        }
                    })
                }
            }

            put("events", eventsArray)

            // Client id and session token are read from the first event only; if that event has a
            // null token, no session_token is sent even when later events carry one.
            val clientId = batch.firstOrNull()?.clientId
            if (clientId != null) {
                put("client_id", clientId)
            }

            val sessionToken = batch.firstOrNull()?.sessionToken
            if (sessionToken != null) {
                put("session_token", sessionToken)
            }
        }

        // In debug mode nothing goes over the network; each event is only written to the log.
        if (isDebug) {
            for (event in batch) {
                Log.d("AcmeFitSdk", "${event.action} | subject=${event.subject} | attrs=${event.attrs}")
            }
        } else {
            AuthenticatedClient.request(
                "POST",
                "$baseUrl/v0/events",
                payload.toString(),
                null,
                emptyMap(),
            )
        }
    }
}
