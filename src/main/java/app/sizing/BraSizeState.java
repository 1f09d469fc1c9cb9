/*
 * Holds the bra step's current choices as observable flows: the sizing system, starting at EU, and
 * the band and cup labels, null until picked. setUnit turns a code string into a system through
 * parseRegion and resets both labels in the same call.
 */
package app.sizing;

import app.fit.BraSize;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class BraSizeState {
    public final MutableStateFlow<BraSize> selectedBraSystem = StateFlowKt.MutableStateFlow(BraSize.EU);
    public final MutableStateFlow<String> selectedBandSize = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<String> selectedCupSize = StateFlowKt.MutableStateFlow(null);

    /**
     * Changing the unit clears both the input and the output, so neither keeps a value entered
     * under the previous unit.
     */
    public final void setUnit(String str) {
        this.selectedBraSystem.setValue(BraSize.Companion.parseRegion(str));
        this.selectedBandSize.setValue(null);
        this.selectedCupSize.setValue(null);
    }
}
