/*
 * A UI state holding the Throwable that caused a failure.
 */
package valsarel

data class ErrorState(
  val cause: Throwable,
) : UiState {
  override fun toString(): String = "Error(cause=$cause)"
}
