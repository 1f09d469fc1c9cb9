/*
 * Suspendable callback that reports an account analytics event through the ProfileManager's
 * tracker, adding the page as context when one is given.
 */
package app.account.ui

import app.sizing.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager

class TrackEventLambda(val viewModel: ProfileManager, val event: AnalyticsEvent, val trackedPage: String?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no page, the tracker still receives an empty map.
        var eventToTrack = if (trackedPage != null) { mapOf("page" to trackedPage) } else emptyMap<String, String>()
        viewModel.tracker.onAccountEvent(event, eventToTrack)
    }
}
