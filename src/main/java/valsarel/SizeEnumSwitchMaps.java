package valsarel;

import app.enums.SelectionKind;
import app.enums.SelectionKindCompanion;
import app.enums.StepKind;
import app.enums.StepKindCompanion;
import app.sizing.MeasurementStep;
import app.sizing.MeasurementStepCompanion;

// Ordinal-to-case tables used by switches over these enums; only the last table is published.
public abstract class SizeEnumSwitchMaps {
    public static final int[] $SwitchMap$app$sizing$MeasurementStep;

    static {
        // Slots are indexed by enum ordinal, and each value is the case number the switch jumps
        // to. An unset slot stays 0, which means the default branch. Writing slot 11 needs at
        // least 12 constants.
        int[] measurementMap = new int[MeasurementStep.values().length];
        // Each store sits in its own try, so a missing constant leaves only its slot at 0 rather
        // than failing class initialisation.
        try {
            measurementMap[11] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MeasurementStepCompanion companion = MeasurementStep.Companion;
            measurementMap[10] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MeasurementStepCompanion companion = MeasurementStep.Companion;
            measurementMap[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            MeasurementStepCompanion companion = MeasurementStep.Companion;
            measurementMap[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            MeasurementStepCompanion companion = MeasurementStep.Companion;
            measurementMap[3] = 5;
        } catch (NoSuchFieldError e) {}
        // Built the same way as the measurement table and sized by the number of SelectionKind
        // constants.
        int[] selectionMap = new int[SelectionKind.values().length];
        try {
            selectionMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SelectionKindCompanion companion = SelectionKind.Companion;
            selectionMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SelectionKindCompanion companion = SelectionKind.Companion;
            selectionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Filled in ordinal order, so ordinals 0 to 4 map to cases 1 to 5. StepKind needs at least
        // five constants, otherwise an index error escapes here.
        int[] stepMap = new int[StepKind.values().length];
        try {
            stepMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StepKindCompanion companion = StepKind.Companion;
            stepMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            StepKindCompanion companion = StepKind.Companion;
            stepMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            StepKindCompanion companion = StepKind.Companion;
            stepMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            StepKindCompanion companion = StepKind.Companion;
            stepMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$sizing$MeasurementStep = stepMap;
    }
}
