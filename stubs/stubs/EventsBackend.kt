/*
 * Stand-in for the events server (eventsBaseUrl): keeps every event it is sent, in order.
 */
package stubs

import org.json.JSONObject

class EventsBackend(server: StubServer) {
    init {
        server.route("POST", "[^/]+/v0/events") { call, _ ->
            val batch = JSONObject(call.body)
            val events = batch.getJSONArray("events")
            for (i in 0 until events.length()) received += batch to events.getJSONObject(i)
            StubServer.Reply(202, "{}")
        }
    }

    /** Each event with the batch it came in (client_id, session_token). */
    val received = java.util.concurrent.CopyOnWriteArrayList<Pair<JSONObject, JSONObject>>()
}
