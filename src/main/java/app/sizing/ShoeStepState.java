/*
 * Holds the shoe steps' state as observable values: a chosen brand, a size unit, and optional
 * hint, warning, status and notice values. resetToLocale returns everything to its starting state,
 * except that the unit comes from RegionResolver rather than EU.
 */
package app.sizing;

import app.fit.FootwearBrand;
import app.fit.RegionResolver;
import app.fit.SizeSystem;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ShoeStepState {
    public final MutableStateFlow<FootwearBrand> selectedShoeBrand = StateFlowKt.MutableStateFlow(null);
    /**
     * The unit starts at EU, and every other field starts null.
     */
    public final MutableStateFlow<SizeSystem> unit = StateFlowKt.MutableStateFlow(SizeSystem.EU);
    public final MutableStateFlow<String> hint = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<String> warning = StateFlowKt.MutableStateFlow(null);
    public final MutableStateFlow<String> status = StateFlowKt.MutableStateFlow(null);
    /**
     * Unlike the other optional fields, notice holds a list of strings rather than one string.
     */
    public final MutableStateFlow<List<String>> notice = StateFlowKt.MutableStateFlow(null);

    /** Clears all fields and sets the unit resolved from the two strings. */
    public final void resetToLocale(String str, String str2) {
        // Every field except unit is reset to null. The unit is always replaced by the value
        // resolved from str and str2.
        this.selectedShoeBrand.setValue(null);
        // After a reset, the unit is whatever RegionResolver returns for the two strings, so the
        // EU start value matters only until the first reset.
        this.unit.setValue(RegionResolver.INSTANCE.resolve(str, str2));
        this.hint.setValue(null);
        this.warning.setValue(null);
        this.status.setValue(null);
        this.notice.setValue(null);
    }
}
