/*
 * Holds the fit step's two slider values as separate observable integers that screens read and
 * update independently.
 */
package app.sizing;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Both the garment fit and the garment length start at 50, the middle of their sliders.
 */
public final class FitPreferenceState {
    public final MutableStateFlow<Integer> garmentFitValue = StateFlowKt.MutableStateFlow(50);
    public final MutableStateFlow<Integer> garmentLengthValue = StateFlowKt.MutableStateFlow(50);
}
