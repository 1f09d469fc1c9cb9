/*
 * One shared UiState instance, so == and is checks both identify it.
 */
package valsarel

/**
 * The recommendation page's state before any size has been asked for.
 */
object IdleState : UiState {
    override fun toString(): String = "Idle"
}
