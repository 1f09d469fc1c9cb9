/*
 * Resets the size finder by writing initial values into the state holders that SizeFinderViewModel
 * exposes. Those cover the measurement inputs, flow, bra, fit, shoe and recommendation state, the
 * recommendation cache and the step history, and the reset is then logged to analytics. The class
 * keeps nothing but the view model reference, and the function type lets an instance be passed
 * wherever a plain callback is expected.
 */
package evnotro.compose.components

import app.sizing.FinderAnalyticsEvent
import valsarel.LoadingState
import valsarel.SizeFinderViewModel

// Puts every part of the size finder back into its initial state.
class FitResetAction(private val viewModel: SizeFinderViewModel) : () -> Unit {

    override operator fun invoke() {
        // The entered fields return to empty strings rather than null, and the step is disabled
        // until new input arrives.
        with (viewModel.measurementsStepState.state) {
            selection.value = null
            enteredAge.value = ""
            enteredHeight.value = ""
            enteredWeight.value = ""
            enabled.value = false
        }

        viewModel.measurementsStepState.errorFlow.value = null
        viewModel.measurementsStepState.visible.value = true

        viewModel.flowState.reset()
        // The bra unit and the shoe state are derived again from the view model's locale tag
        // instead of being cleared.
        viewModel.braState.setUnit(viewModel.localeTag)

        viewModel.fitState.garmentFitValue.value = 50
        viewModel.fitState.garmentLengthValue.value = 50

        viewModel.shoeState.resetToLocale(viewModel.localeTag, viewModel.preferredSizeSystem)
        viewModel.shoeChartViewModel.items.value = emptyList()
        viewModel.shoeChartViewModel.setSearchActive(false)
        viewModel.recommendationViewModel.mutableUiState.value = LoadingState
        viewModel.recommendationViewModel.mutableResult.value = null
        viewModel.recommendationViewModel.error.value = null
        viewModel.recommendationViewModel.isLoading.value = false
        // The Boolean that tryEmit returns is ignored, so an emission it cannot deliver is dropped
        // without notice.
        viewModel.resetActive.tryEmit(true)
        // Both cache maps are cleared together so that no stale result stays without its matching
        // request.
        viewModel.recommendationCache.requests.clear()
        viewModel.recommendationCache.results.clear()
        viewModel.measurementRepository.reset()
        viewModel.updateGender()
        viewModel.stepHistory.value = emptyList()
        viewModel.analyticsModule.track(FinderAnalyticsEvent.Reset, emptyMap())
    }

}
