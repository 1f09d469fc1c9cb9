/*
 * Holds the user's current choice for each body-shape and foot-width step as a nullable observable
 * string, where null means unanswered. FlowRules reads these through valueForStep, and reset
 * clears every choice back to null.
 */
package app.sizing

import kotlinx.coroutines.flow.MutableStateFlow

class FlowState {
    val selectedShoulderWidth = MutableStateFlow<String?>(null)
    val selectedChestShape = MutableStateFlow<String?>(null)
    val selectedWaistWidth = MutableStateFlow<String?>(null)
    val selectedHipAndThigh = MutableStateFlow<String?>(null)
    val selectedBodyProportions = MutableStateFlow<String?>(null)
    val selectedFootWidth = MutableStateFlow<String?>(null)

    /**
     * Lookup is by enum ordinal, so reordering MeasurementStep changes which value each step
     * returns. Ordinals outside 4..9 give null, which FlowRules treats as a missing answer.
     */
    fun valueForStep(step: MeasurementStep): String? {
        // Selections are held for the steps at positions 4 to 9 of MeasurementStep.
        return when (step.ordinal) {
            4 -> selectedShoulderWidth.value
            5 -> selectedChestShape.value
            6 -> selectedWaistWidth.value
            7 -> selectedHipAndThigh.value
            8 -> selectedBodyProportions.value
            9 -> selectedFootWidth.value
            else -> null
        }
    }

    fun reset() {
        selectedShoulderWidth.value = null
        selectedChestShape.value = null
        selectedWaistWidth.value = null
        selectedHipAndThigh.value = null
        selectedBodyProportions.value = null
        selectedFootWidth.value = null
    }
}
