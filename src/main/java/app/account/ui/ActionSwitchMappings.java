package app.account.ui;

import app.fit.ActionType;
import app.fit.ActionTypeCompanion;
import app.sizing.MeasurementStep;
import app.sizing.SerializerCompanion;

/** Ordinal lookup tables for switches over {@link ActionType} and {@link MeasurementStep}. */
public abstract class ActionSwitchMappings {
    /**
     * Indexed by ActionType ordinal; each value is a case label, and 0 means no case matches.
     */
    public static final int[] $SwitchMap$app$fit$ActionType;

    static {
        // Sized from values(), so indices are ordinals; reordering the enum constants changes
        // which case each entry selects.
        int[] actionTypes = new int[ActionType.values().length];
        // Each write has its own try, so a NoSuchFieldError leaves only that entry at 0.
        try {
            actionTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ActionTypeCompanion companion = ActionType.Companion;
            actionTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ActionTypeCompanion companion = ActionType.Companion;
            actionTypes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ActionTypeCompanion companion = ActionType.Companion;
            actionTypes[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ActionTypeCompanion companion = ActionType.Companion;
            actionTypes[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$fit$ActionType = actionTypes;
        // Needs at least ten steps, or the static initializer throws. Ordinals 0 to 3 stay 0 and
        // take the default branch; ordinals 4 to 9 map to cases 1 to 6.
        int[] measurementSteps = new int[MeasurementStep.values().length];
        try {
            measurementSteps[4] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SerializerCompanion companion = MeasurementStep.Companion;
            measurementSteps[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SerializerCompanion companion = MeasurementStep.Companion;
            measurementSteps[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SerializerCompanion companion = MeasurementStep.Companion;
            measurementSteps[7] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SerializerCompanion companion = MeasurementStep.Companion;
            measurementSteps[8] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            SerializerCompanion companion = MeasurementStep.Companion;
            measurementSteps[9] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
