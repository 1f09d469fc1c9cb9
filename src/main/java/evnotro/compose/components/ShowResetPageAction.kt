package evnotro.compose.components

import app.sizing.AnalyticsEvent2
import app.sizing.MeasurementStep
import kotlinx.coroutines.flow.update
import valsarel.SizeFinderViewModel

class ShowResetPageAction(private val viewModel: SizeFinderViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.analyticsModule.track(AnalyticsEvent2.ShowResetPage, emptyMap())
        // Appending keeps earlier steps, and update applies the change atomically.
        viewModel.stepHistory.update { it + MeasurementStep.Reset }
    }
}
