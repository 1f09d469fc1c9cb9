/*
 * Closes the finder results when they are showing: it hides them, clears the recommendation
 * selections and confirmation, then calls the optional onClose callback, tracks a Close event and
 * runs onDone.
 */
package evnotro

import app.sizing.FinderAnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import valsarel.SizeFinderViewModel
import evnotro.compose.components.isConfirmed
import evnotro.compose.components.secondarySelection
import evnotro.compose.components.selection

internal class OnCloseCoroutine(
        private val viewModel: SizeFinderViewModel,
        private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        // When results are not showing nothing happens, so onDone is not called either; clearing
        // the flag first makes a repeated call a no-op.
        if (this.viewModel.isShowingResults.value) {
            this.viewModel.isShowingResults.value = false
            val recommendationViewModel = this.viewModel.recommendationViewModel
            recommendationViewModel.selection.value = null
            recommendationViewModel.secondarySelection.value = null
            recommendationViewModel.isConfirmed.value = false
            viewModel.callbacks.onClose?.invoke()
            this.viewModel.analyticsModule.track(FinderAnalyticsEvent.Close, emptyMap())
            this.onDone.invoke()
        }
    }
}
