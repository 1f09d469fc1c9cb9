package valsarel

import app.sizing.ConverterSettings
import app.sizing.MeasurementStep2
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The flows are public and mutable, so callers can set them directly.
 */
class MeasurementsStepState(val state: ConverterSettings) {
    val errorFlow = MutableStateFlow<MeasurementStep2?>(null)
    val error: StateFlow<MeasurementStep2?> = errorFlow.asStateFlow()

    /**
     * Starts visible.
     */
    val visible = MutableStateFlow(true)
    val visibleFlow: StateFlow<Boolean> = visible.asStateFlow()

    /**
     * Clears the error only if it is still the one being dismissed, so a newer error stays shown.
     */
    fun dismissError(error: MeasurementStep2) {
        if (errorFlow.value == error) {
            errorFlow.value = null
        }
    }
}
