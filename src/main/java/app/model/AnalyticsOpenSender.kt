/*
 * Reports the Open analytics event through the view model's account tracker, with an empty
 * property map.
 */
package app.model

import app.sizing.AnalyticsEvent
import valsarel.SizeFinderViewModel

internal class AnalyticsOpenSender(private val viewModel: SizeFinderViewModel) {

    operator fun invoke() {
            viewModel.accountManager.tracker.track(AnalyticsEvent.Open, emptyMap<String, String>())
    }
}
