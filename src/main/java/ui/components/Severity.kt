/*
 * Lists the three message kinds a toast can show.
 */
package ui.components

/**
 * Kind of a toast message; Toast tints its icon by it. Negative is the error kind, shown in red.
 */
enum class Severity {
    Positive,
    Negative,
    Neural,
}
