/*
 * Two unit choices for measurements: metric and imperial.
 */
package app.sizing

/**
 * Units of the measurements step; the name is what the preferences keep.
 */
enum class MeasurementSystem {
    Metric,
    Imperial,
}
