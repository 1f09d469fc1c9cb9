package app.sizing2

/**
 * A selling point with title and description.
 *
 * @property title The point title.
 * @property description The point description.
 */
public data class Point(
    val title: String,
    val description: String,
)
