/*
 * Declares a plain enum of three input fields with no data per entry.
 */
package app.account.ui

/**
 * The height or weight field whose unit menu is open.
 */
enum class HeightWeightField {
    Feet,
    Inches,
    Weight,
}
