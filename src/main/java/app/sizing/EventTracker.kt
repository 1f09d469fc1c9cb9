/*
 * Turns finder and account analytics callbacks into timestamped TrackerEvents and hands each one
 * to the dispatcher on the dispatcher's own coroutine scope, so callers return without waiting.
 * Subject and client id are fixed for each instance, while the session token is read again for
 * every event.
 */
package app.sizing

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

class EventTracker(
    private val subject: String,
    private val clientId: String?,
    private val sessionTokenProvider: () -> String?,
    private val dispatcher: EventDispatcher,
) : EvnoTroTracker, AccountTracker {

    companion object {
        /**
         * Local time to the second, with no zone or milliseconds, so two events in the same second
         * get equal timestamps.
         */
        private val TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }

    override fun onFinderEvent(event: FinderAnalyticsEvent, attrs: Map<String, Any?>) {
        val trackerEvent = TrackerEvent(
            action = event.action,
            subject = subject,
            clientId = clientId,
            sessionToken = sessionTokenProvider(),
            attrs = attrs,
            timestamp = LocalDateTime.now().format(TIMESTAMP_FORMAT)
        )
        // The launched Job is not kept, so this send cannot be awaited or cancelled on its own.
        dispatcher.scope.launch { dispatcher.send(trackerEvent) }
    }

    override fun onAccountEvent(event: AnalyticsEvent, attrs: Map<String, Any?>) {
        val trackerEvent = TrackerEvent(
            action = event.action,
            subject = subject,
            clientId = clientId,
            sessionToken = sessionTokenProvider(),
            attrs = attrs,
            timestamp = LocalDateTime.now().format(TIMESTAMP_FORMAT)
        )
        dispatcher.scope.launch { dispatcher.send(trackerEvent) }
    }
}
