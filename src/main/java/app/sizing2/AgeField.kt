/*
 * Holds the age field's label, plus placeholder and error strings in plain and named forms.
 */
package app.sizing2

data class AgeField(
    val label: String,
    val placeholder: String,
    val namedPlaceholder: String,
    val error: String,
    val namedError: String
) {
    /**
     * Replaces the generated text and labels it Age, not AgeField.
     */
    override fun toString(): String =
        "Age(label=$label, placeholder=$placeholder, namedPlaceholder=$namedPlaceholder, error=$error, namedError=$namedError)"
}
