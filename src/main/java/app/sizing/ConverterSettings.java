package app.sizing;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Text fields start as empty strings, not null. Selection starts null, the system starts as
 * Metric, and enabled starts false.
 */
public final class ConverterSettings {
    public final MutableStateFlow selection = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow inputText = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow resultText = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow errorText = StateFlowKt.MutableStateFlow("");
    public final MutableStateFlow system = StateFlowKt.MutableStateFlow(MeasurementSystem.Metric);
    public final MutableStateFlow enabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
