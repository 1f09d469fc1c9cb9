/*
 * Wraps one text string; Feedback holds it as its thanks member.
 */
package app.sizing2

data class Thanks(val text: String)
