/*
 * Holds two strings, add and manage, as one immutable value.
 */
package app.sizing2

data class ProfileActions(
    val add: String,
    val manage: String
)
