/*
 * Four three-option answers for the body-shape questions. Each label returns value unchanged, so
 * label and value are always the same lower-case word. Average appears in all four as "average",
 * so that string alone does not show which question it answers.
 */
package app.fit

// The body-shape answers sent in a recommendation query. The label is the option key the steps
// store (and the profile holds); it is also the value sent.

enum class Measurement(val value: String) {
    Slimmer("slimmer"),
    Average("average"),
    Wider("wider");

    val label: String get() = value
}

enum class ChestShape(val value: String) {
    Flatter("flatter"),
    Average("average"),
    Broader("broader");

    val label: String get() = value
}

enum class HipAndThighWidth(val value: String) {
    Slimmer("slimmer"),
    Average("average"),
    Broader("broader");

    val label: String get() = value
}

enum class BodyProportions(val value: String) {
    Shorter("shorter"),
    Average("average"),
    Longer("longer");

    val label: String get() = value
}
