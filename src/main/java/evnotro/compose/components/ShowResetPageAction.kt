/*
 * A callable that logs the reset-page analytics event, then appends the Reset step to the view
 * model's step history.
 */
package evnotro.compose.components

import app.sizing.FinderAnalyticsEvent
import app.sizing.MeasurementStep
import kotlinx.coroutines.flow.update
import valsarel.SizeFinderViewModel

class ShowResetPageAction(private val viewModel: SizeFinderViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.analyticsModule.track(FinderAnalyticsEvent.ShowResetPage, emptyMap())
        viewModel.stepHistory.update { it + MeasurementStep.Reset }
    }
}
