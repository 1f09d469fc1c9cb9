/*
 * Builds two lookup tables in the static initializer that turn an enum constant's ordinal into a
 * case number for switches over ModeKind and SelectionKind. Each array is sized to its enum's
 * values() length, and any slot left unset stays 0, which matches no case.
 */
package valsarel;

import app.enums.SelectionKind;
import app.enums.SelectionKindCompanion;
import app.sizing.ModeKind;
import app.sizing.ModeKindCompanion;

// Ordinal-to-case tables used by switches over these enums.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$sizing$ModeKind;
    public static final int[] $SwitchMap$app$enums$SelectionKind;

    static {
        int[] modeMap = new int[ModeKind.values().length];
        // Each entry sits in its own try block, so a NoSuchFieldError skips only that one entry
        // and leaves the rest of the table intact.
        try {
            ModeKindCompanion companion = ModeKind.Companion;
            // ModeKind's order is reversed: ordinal 1 maps to case 1 and ordinal 0 maps to case 2.
            modeMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ModeKindCompanion companion = ModeKind.Companion;
            modeMap[0] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$sizing$ModeKind = modeMap;
        int[] selectionMap = new int[SelectionKind.values().length];
        try {
            SelectionKindCompanion companion = SelectionKind.Companion;
            // SelectionKind follows declaration order: ordinal 0 maps to case 1 and ordinal 1 maps
            // to case 2.
            selectionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SelectionKindCompanion companion = SelectionKind.Companion;
            selectionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$enums$SelectionKind = selectionMap;
    }
}
