/*
 * Wraps a MeasurementsForm with two flows for the measurements step: which field is in error and
 * whether the step is shown. Readers use the StateFlow views, while writers set errorFlow or
 * visible directly.
 */
package valsarel

import app.sizing.MeasurementsForm
import app.sizing.MeasurementField
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The flows are public and mutable, so callers can set them directly.
 */
class MeasurementsStepState(val state: MeasurementsForm) {
    /**
     * Null means no field is currently in error.
     */
    val errorFlow = MutableStateFlow<MeasurementField?>(null)
    val error: StateFlow<MeasurementField?> = errorFlow.asStateFlow()

    /**
     * Starts visible.
     */
    val visible = MutableStateFlow(true)
    val visibleFlow: StateFlow<Boolean> = visible.asStateFlow()

    /**
     * Clears the error only if it is still the one being dismissed, so a newer error stays shown.
     */
    fun dismissError(error: MeasurementField) {
        if (errorFlow.value == error) {
            errorFlow.value = null
        }
    }
}
