/*
 * Holds one text for each of the us, eu, uk and jp options.
 */
package app.sizing2

data class SystemOptions(
    val us: String,
    val eu: String,
    val uk: String,
    val jp: String
)
