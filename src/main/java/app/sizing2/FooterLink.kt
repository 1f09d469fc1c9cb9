package app.sizing2

/**
 * A footer link.
 *
 * @property text The text of the link.
 */
public data class FooterLink(
    val text: String
)
