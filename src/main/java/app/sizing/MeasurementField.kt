/*
 * Names the four inputs of the measurements step that can fail.
 */
package app.sizing

/**
 * The field of the measurements step that failed validation.
 */
enum class MeasurementField {
    Age,
    Gender,
    Height,
    Weight,
}
