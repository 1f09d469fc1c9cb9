package app.sizing2

/**
 * A new field must also go into the hand-written toString, or it won't print.
 */
data class SizeProfileMeasurements(
    val title: String,
    val labels: Labels,
    val shoeReferences: ShoeReferences
) {
    // Printed under the unsuffixed type name
    override fun toString(): String =
        "Measurements(title=$title, labels=$labels, shoeReferences=$shoeReferences)"
}
