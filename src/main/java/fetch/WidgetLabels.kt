package fetch

/**
 * hint takes the place of logo from OverlayLabels. Both print as Labels(...).
 */
data class WidgetLabels(
    val discounted: String,
    val original: String,
    val hint: String
) {
    // Printed under the short name Labels
    override fun toString(): String =
        "Labels(discounted=$discounted, original=$original, hint=$hint)"
}
