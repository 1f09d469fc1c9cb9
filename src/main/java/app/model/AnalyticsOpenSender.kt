package app.model

import app.sizing.AnalyticsEvent
import valsarel.EvnoTroViewModel2

internal class AnalyticsOpenSender(private val viewModel: EvnoTroViewModel2) {

    operator fun invoke() {
            // Sends the Open event with an empty property map.
            viewModel.resultsController.tracker.track(AnalyticsEvent.Open, emptyMap<String, String>())
    }
}
