/*
 * Wraps one VerifyText value as its only non-null property.
 */
package app.sizing2

data class SignOut(
    val verify: VerifyText
)
