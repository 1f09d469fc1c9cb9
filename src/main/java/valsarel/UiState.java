/*
 * An empty marker interface that types UI states and declares no members.
 */
package valsarel;

public interface UiState {
}
