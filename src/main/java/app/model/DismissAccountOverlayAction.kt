/*
 * Closes the account overlay by marking it closed and stopping the refresh indicator
 * synchronously, then schedules the login reset in the view model scope. Both flags are set before
 * that coroutine starts.
 */
package app.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import valsarel.ResetLoginOnOverlayOpen
import valsarel.SizeFinderViewModel

internal class DismissAccountOverlayAction(private val viewModel: SizeFinderViewModel) {
    operator fun invoke() {
        viewModel.accountOverlayOpen.value = false
        viewModel.isRefreshing.value = false
        // The login flow is cleared when the overlay next opens; that wait runs in the view model
        // scope, so this call returns without waiting for it.
        viewModel.viewModelScope.launch {
            ResetLoginOnOverlayOpen(viewModel).clear()
        }
    }
}
