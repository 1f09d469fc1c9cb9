/*
 * Holds the measurements step's inputs as observable values: the chosen gender, age, height and
 * weight, the unit system and an enabled flag. Age, height and weight are kept as the text typed,
 * so reading them as numbers means parsing these strings.
 */
package app.sizing;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Text fields start as empty strings, not null. Selection starts null, the system starts as
 * Metric, and enabled starts false.
 */
public final class MeasurementsForm {
    /**
     * The flow is typed Gender but starts null, so readers must handle the case where no gender
     * has been chosen yet.
     */
    public final MutableStateFlow<Gender> selection = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<String> enteredAge = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow<String> enteredHeight = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow<String> enteredWeight = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow<MeasurementSystem> system = StateFlowKt.MutableStateFlow(MeasurementSystem.Metric);
    public final MutableStateFlow<Boolean> enabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
