package app.sizing;

import app.fit.BraSize;
import app.fit.RegionKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class UnitInputState {
    public final MutableStateFlow unitSpec = StateFlowKt.MutableStateFlow(BraSize.EU);
    public final MutableStateFlow inputValue = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow outputValue = StateFlowKt.MutableStateFlow(null);

    /**
     * Changing the unit clears both the input and the output, so neither keeps a value entered
     * under the previous unit.
     */
    public final void setUnit(String str) {
        MutableStateFlow mutableStateFlow = this.unitSpec;
        BraSize.Companion.getClass();
        mutableStateFlow.setValue(RegionKt.parseRegion(str));
        this.inputValue.setValue(null);
        this.outputValue.setValue(null);
    }
}
