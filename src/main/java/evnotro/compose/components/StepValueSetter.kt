/*
 * Gives a measurement step a default value when FlowState has none for it yet, taking the key of
 * the second option.
 */
package evnotro.compose.components

import app.sizing.FlowState
import app.sizing.MeasurementStep

internal class StepValueSetter(
    private val stateHolder: FlowState,
    private val step: MeasurementStep,
    private val options: List<StepOption>,
) {
    fun run() {
        if (stateHolder.valueForStep(step) == null) {
            // Steps without a value get the second entry as their default
            val default = options[1].key
            // Only these six steps have a state field here. Any other step is left without a
            // value, though options[1] is still read first.
            when (step) {
                MeasurementStep.ShoulderWidth -> stateHolder.selectedShoulderWidth.value = default
                MeasurementStep.ChestShape -> stateHolder.selectedChestShape.value = default
                MeasurementStep.WaistWidth -> stateHolder.selectedWaistWidth.value = default
                MeasurementStep.HipAndThighWidth -> stateHolder.selectedHipAndThigh.value = default
                MeasurementStep.BodyProportions -> stateHolder.selectedBodyProportions.value = default
                MeasurementStep.FootWidth -> stateHolder.selectedFootWidth.value = default
                else -> Unit
            }
        }
    }
}
