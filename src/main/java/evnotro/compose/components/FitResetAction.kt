package evnotro.compose.components

import app.sizing.AnalyticsEvent2
import valsarel.LoadingState
import valsarel.SizeFinderViewModel

// Puts every part of the size finder back into its initial state.
class FitResetAction(private val viewModel: SizeFinderViewModel) : () -> Unit {

    /**
     * Clears measurement input and errors, and makes the measurement view visible again.
     */
    override operator fun invoke() {
        with (viewModel.measurementStore.state) {
            selection.value = null
            inputText.value = ""
            resultText.value = ""
            errorText.value = ""
            enabled.value = false
        }

        viewModel.measurementStore.errorFlow.value = null
        viewModel.measurementStore.visible.value = true

        viewModel.flowState.reset()
        viewModel.braState.setUnit(viewModel.localeTag)

        // Both fit bounds start at 50.
        viewModel.fitState.minValue.value = 50
        viewModel.fitState.maxValue.value = 50

        viewModel.shoeState.setResult(viewModel.localeTag, viewModel.storeId)
        viewModel.recommendationEngine.items.value = emptyList()
        viewModel.recommendationEngine.setSearchActive(false)
        // Returns to LoadingState with no result or error, and not loading.
        viewModel.flowNavigator.mutableUiState.value = LoadingState
        viewModel.flowNavigator.mutableResult.value = null
        viewModel.flowNavigator.error.value = null
        viewModel.flowNavigator.isLoading.value = false
        viewModel.resetActive.tryEmit(true)
        // Clearing both maps keeps later requests from getting cached results.
        viewModel.recommendationCache.requests.clear()
        viewModel.recommendationCache.results.clear()
        viewModel.measurementRepository.reset()
        viewModel.updateGender()
        viewModel.stepHistory.value = emptyList()
        // Tracked only after every reset step has run.
        viewModel.analyticsModule.track(AnalyticsEvent2.Reset, emptyMap())
    }

}
