package app.sizing;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Both bounds start at 50, so the initial range has zero width.
 */
public final class RangeState {
    public final MutableStateFlow<Integer> minValue = StateFlowKt.MutableStateFlow(50);
    public final MutableStateFlow<Integer> maxValue = StateFlowKt.MutableStateFlow(50);
}
