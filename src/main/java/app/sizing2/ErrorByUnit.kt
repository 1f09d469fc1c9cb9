/*
 * Error strings for metric and imperial units, each in plain and named form.
 */
package app.sizing2

data class ErrorByUnit(
    val metric: String,
    val namedMetric: String,
    val imperial: String,
    val namedImperial: String
)
