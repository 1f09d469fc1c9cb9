package app.sizing2

/**
 * Footer texts.
 *
 * @property privacy The privacy link.
 * @property terms The terms link.
 * @property legalText The legal text.
 */
public data class Footer(
    val privacy: FooterLink,
    val terms: FooterLink,
    val legalText: String,
)
