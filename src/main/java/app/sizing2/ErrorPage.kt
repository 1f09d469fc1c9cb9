package app.sizing2

/**
 * Texts of the finder's error page.
 */
data class ErrorPage(
    val title: String,
    val text: String,
)
