/*
 * Lets one value record which menu of a measurements form is open.
 */
package evnotro.compose.components

/**
 * The measurements step's fields that open a menu; at most one is open at a time.
 */
internal enum class MeasurementMenuField {
    Gender,
    Feet,
    Inches,
    Weight,
}
