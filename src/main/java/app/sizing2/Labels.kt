/*
 * Carries nine required strings; generated equality covers all nine, and componentN follows
 * declaration order.
 */
package app.sizing2

data class Labels(
    val heightWeight: String,
    val shoulderWidth: String,
    val chestShape: String,
    val braSize: String,
    val waistWidth: String,
    val hipAndThighWidth: String,
    val bodyProportions: String,
    val footWidth: String,
    val feet: String
)
