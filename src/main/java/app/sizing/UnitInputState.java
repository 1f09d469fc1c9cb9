package app.sizing;

import app.fit.BraSize;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class UnitInputState {
    public final MutableStateFlow<BraSize> unitSpec = StateFlowKt.MutableStateFlow(BraSize.EU);
    public final MutableStateFlow<String> inputValue = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<String> outputValue = StateFlowKt.MutableStateFlow(null);

    /**
     * Changing the unit clears both the input and the output, so neither keeps a value entered
     * under the previous unit.
     */
    public final void setUnit(String str) {
        this.unitSpec.setValue(BraSize.Companion.parseRegion(str));
        this.inputValue.setValue(null);
        this.outputValue.setValue(null);
    }
}
