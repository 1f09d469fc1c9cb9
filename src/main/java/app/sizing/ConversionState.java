package app.sizing;

import app.fit.RegionResolver;
import app.fit.SizeSystem;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ConversionState {
    public final MutableStateFlow primaryValue = StateFlowKt.MutableStateFlow(null);
    /**
     * The unit starts at EU, and every other field starts null.
     */
    public final MutableStateFlow unit = StateFlowKt.MutableStateFlow(SizeSystem.EU);
    public final MutableStateFlow hint = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow warning = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow status = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow notice = StateFlowKt.MutableStateFlow(null);

    /** Clears all fields and sets the unit resolved from the two strings. */
    public final void setResult(String str, String str2) {
        // Every field except unit is reset to null. The unit is always replaced by the value
        // resolved from str and str2.
        this.primaryValue.setValue(null);
        MutableStateFlow mutableStateFlow = this.unit;
        SizeSystem.Companion.getClass();
        mutableStateFlow.setValue(RegionResolver.resolve(str, str2));
        this.hint.setValue(null);
        this.warning.setValue(null);
        this.status.setValue(null);
        this.notice.setValue(null);
    }
}
