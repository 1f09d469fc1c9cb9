/*
 * Cancels the pending recommendation job and clears its shown result each time the reset flow
 * emits true; false emissions change nothing.
 */
package valsarel

import evnotro.compose.components.recommendation
import kotlinx.coroutines.flow.FlowCollector

class CancelOnResetCollector(
    private val vm: SizeFinderViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            val controller = vm.recommendationViewModel
            // Stops the running recommendation request and clears its result
            controller.recommendationJob?.cancel()
            // Afterwards recommendationJob reads null rather than holding a cancelled job.
            controller.recommendationJob = null
            controller.recommendation.value = null
        }
    }
}
