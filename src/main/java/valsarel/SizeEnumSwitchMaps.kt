/*
 * Builds a table once, on first use of the object, that maps MeasurementStep ordinals to case
 * numbers, so a switch over a step can find its branch by array index instead of comparing
 * constants.
 */
package valsarel

import app.sizing.MeasurementStep

// Ordinal-to-case table used by switches over MeasurementStep.
object SizeEnumSwitchMaps {
    /**
     * Slots are indexed by enum ordinal, and each value is the case number the switch jumps to. An
     * unset slot stays 0, which means the default branch. Writing slot 11 needs at least 12
     * constants.
     */
    @JvmField
    val `$SwitchMap$app$sizing$MeasurementStep`: IntArray =
        IntArray(MeasurementStep.entries.size).also { measurementMap ->
            measurementMap[11] = 1
            measurementMap[10] = 2
            measurementMap[1] = 3
            measurementMap[2] = 4
            measurementMap[3] = 5
        }
}
