package valsarel

import kotlinx.coroutines.flow.drop

// ─── DropFirstCollector ───────────────────────────────────
// Collects from measurementFlows.updates, skips the first emission, delegates the rest.

class DropFirstCollector(
    private val viewModel: EvnoTroViewModel2,
) {
    /**
     * drop(1) applies per collect() call, so each new collection skips its own first value before
     * PreferenceCollector sees anything.
     */
    suspend fun collect() {
        viewModel.measurementFlows.updates
            .drop(1)
            .collect(PreferenceCollector(viewModel))
    }
}
