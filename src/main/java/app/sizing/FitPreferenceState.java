package app.sizing;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Both bounds start at 50, so the initial range has zero width.
 */
public final class FitPreferenceState {
    public final MutableStateFlow<Integer> garmentFitValue = StateFlowKt.MutableStateFlow(50);
    public final MutableStateFlow<Integer> garmentLengthValue = StateFlowKt.MutableStateFlow(50);
}
