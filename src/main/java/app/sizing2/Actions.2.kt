package app.sizing2

/**
 * Actions.
 *
 * @property close The close action text.
 */
public data class Actions(
    val close: String,
)
