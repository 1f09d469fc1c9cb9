package valsarel

import kotlinx.coroutines.flow.drop

// ─── DropFirstCollector ───────────────────────────────────
// Collects the measurement system, skips the first emission, delegates the rest.

internal class DropFirstCollector(
    private val viewModel: SizeFinderViewModel,
) {
    /**
     * drop(1) applies per collect() call, so each new collection skips its own first value before
     * SaveMeasurementSystemCollector sees anything.
     */
    suspend fun collect() {
        viewModel.measurementFlows.system
            .drop(1)
            .collect(SaveMeasurementSystemCollector(viewModel))
    }
}
