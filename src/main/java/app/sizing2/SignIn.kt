package app.sizing2

/**
 * Only the welcome toast is held for sign-in.
 */
internal data class SignIn(
    val welcomeToast: String
)
