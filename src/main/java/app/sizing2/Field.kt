/*
 * Pairs a form field's visible label with its placeholder text.
 */
package app.sizing2

data class Field(
    val label: String,
    val placeholder: String
)
