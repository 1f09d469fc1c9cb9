/*
 * Hides the sheet, clears the overlay and refreshing flags, and starts clearing login state. It
 * has no visibility check and leaves syncing untouched.
 */
package app.model

import androidx.compose.material3.SheetState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import valsarel.ResetLoginOnOverlayOpen
import valsarel.SizeFinderViewModel

internal class HideSheetDismissLambda(private val sheetState: SheetState, private val viewModel: SizeFinderViewModel) {
    suspend operator fun invoke() {
        sheetState.hide()
        viewModel.accountOverlayOpen.value = false
        viewModel.isRefreshing.value = false
        // The launch returns at once, so invoke finishes before the clear runs.
        viewModel.viewModelScope.launch {
            ResetLoginOnOverlayOpen(viewModel).clear()
        }
    }
}
