package fetch

/**
 * Prints with the same name as WidgetLabels, so logs alone cannot tell them apart.
 */
data class OverlayLabels(
    val discounted: String,
    val original: String,
    val logo: String
) {
    // Printed under the short name Labels
    override fun toString(): String =
        "Labels(discounted=$discounted, original=$original, logo=$logo)"
}
