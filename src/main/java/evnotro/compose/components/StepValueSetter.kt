package evnotro.compose.components

import app.sizing.FlowState
import app.sizing.MeasurementStep

/**
 * Fills a default only when the step has no value yet, so an existing choice is never overwritten.
 */
internal class StepValueSetter(
    private val stateHolder: FlowState,
    private val step: MeasurementStep,
    private val brands: List<DefaultTranslations>,
) {
    fun run() {
        if (stateHolder.valueForStep(step) == null) {
            // Steps without a value get the second entry as their default
            val default = brands[1].key
            // Steps not listed below receive no default.
            when (step) {
                MeasurementStep.Brand -> stateHolder.selectedBrand.value = default
                MeasurementStep.Size -> stateHolder.selectedSize.value = default
                MeasurementStep.Width -> stateHolder.selectedWidth.value = default
                MeasurementStep.Shape -> stateHolder.selectedShape.value = default
                MeasurementStep.Fit -> stateHolder.selectedFit.value = default
                MeasurementStep.Gender -> stateHolder.selectedGender.value = default
                else -> Unit
            }
        }
    }
}
