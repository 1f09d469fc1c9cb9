/*
 * Pairs a parsed size string with a flag saying whether it was mapped.
 */
package app.sizing

data class RawSizeResult(val parsed: String, val mapped: Boolean)
