/*
 * Single-string holder whose only field is welcomeToast.
 */
package app.sizing2

data class SignIn(
    val welcomeToast: String
)
