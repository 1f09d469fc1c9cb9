package app.sizing

/**
 * The field of the measurements step that failed validation.
 */
enum class MeasurementStep2 {
    Age,
    Gender,
    Height,
    Weight,
}
