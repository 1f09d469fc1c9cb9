/*
 * Hides the account bottom sheet, clears the overlay, refreshing and syncing flags, and starts
 * clearing login state in a coroutine on the view model scope.
 */
package app.model

import androidx.compose.material3.SheetState
import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import valsarel.ResetLoginOnOverlayOpen
import valsarel.SizeFinderViewModel

internal class HideAccountSheetLambda(
    private val sheetState: SheetState,
    private val viewModel: SizeFinderViewModel,
    private val overlayVisibleState: State<Boolean>,
) {
    suspend operator fun invoke() {
        // When the overlay state reads false, nothing is hidden and no flag changes.
        if (!overlayVisibleState.value) return
        sheetState.hide()
        viewModel.accountOverlayOpen.value = false
        viewModel.isRefreshing.value = false
        viewModel.viewModelScope.launch {
            ResetLoginOnOverlayOpen(viewModel).clear()
        }
        // The launch above returns at once, so syncing is cleared before the login reset has run.
        viewModel.accountManager.isSyncing.value = false
    }
}
