/*
 * Holds two texts: a default one and one for tops.
 */
package app.sizing2

data class Explanations(
    val default: String,
    val tops: String
)
