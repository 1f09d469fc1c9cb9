/*
 * Waits for the account overlay to open and then clears the login flow, leaving no step shown and
 * every field empty.
 */
package valsarel

import kotlinx.coroutines.flow.first

// ---------------------------------------------------------------------------
// Internal helpers (launched as coroutines from the ViewModel)
// ---------------------------------------------------------------------------

internal class ResetLoginOnOverlayOpen(private val owner: SizeFinderViewModel) {
    /**
     * Suspends until accountOverlayOpen is true, then resets loginFlowViewModel once.
     */
    suspend fun clear() {
        owner.accountOverlayOpen.first { it }
        owner.loginFlowViewModel.reset()
    }
}
