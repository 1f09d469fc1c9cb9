/*
 * Immutable value holding five string keys, and data class equality compares all five.
 */
package app.sizing2

data class DimensionKeys(
    val generic: String,
    val width: String,
    val length: String,
    val fitWidth: String,
    val fitLength: String
)
