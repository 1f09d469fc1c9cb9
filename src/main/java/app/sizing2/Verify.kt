package app.sizing2

/**
 * Verify step translations.
 *
 * @property title The title shown in the verify step.
 * @property text The text shown in the verify step.
 * @property noCode The text shown when no code was received.
 * @property needCode The text shown when requesting a code.
 * @property resent The text shown after the code was resent.
 */
public data class Verify(
    val title: String,
    val text: String,
    val noCode: String,
    val needCode: String,
    val resent: String,
)
