package app.account.ui

import valsarel.PrimaryActionType as ActionType
import app.sizing.MeasurementStep

/** Ordinal lookup tables for switches over [ActionType] and [MeasurementStep]. */
object ActionSwitchMappings {
    /**
     * Indexed by ActionType ordinal; each value is a case label, and 0 means no case matches.
     */
    @JvmField
    val actionTypes: IntArray =
        // Sized from entries, so indices are ordinals; reordering the enum constants changes
        // which case each entry selects.
        IntArray(ActionType.entries.size).also { table ->
            for (ordinal in 0..4) table[ordinal] = ordinal + 1
        }

    /**
     * Needs at least ten steps, or the initializer throws. Ordinals 0 to 3 stay 0 and take the
     * default branch; ordinals 4 to 9 map to cases 1 to 6.
     */
    @JvmField
    val measurementSteps: IntArray =
        IntArray(MeasurementStep.entries.size).also { table ->
            for (ordinal in 4..9) table[ordinal] = ordinal - 3
        }
}
