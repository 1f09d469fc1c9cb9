/*
 * Single-string holder, so data class equality compares only hasAlternativeLength.
 */
package app.sizing2

data class Messages(
    val hasAlternativeLength: String
)
