/*
 * Three fixed steps whose declaration order sets their ordinals, Brand 0 to Width 2.
 */
package app.account.ui

/**
 * The steps of the shoe reference editor, in the order they are shown.
 */
enum class ShoeStep {
    Brand,
    Size,
    Width,
}
