/*
 * Handles opening the finder sheet: it fires the optional onVisible and onOpen callbacks, each
 * followed by its analytics event, clears editing and marks the sheet open. Only the first call
 * per view model starts initialization.
 */
package evnotro

import androidx.lifecycle.viewModelScope
import app.sizing.FinderAnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import valsarel.SizeFinderViewModel

internal class OnOpenCoroutine(
        private val viewModel: SizeFinderViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        viewModel.callbacks.onVisible?.invoke()
        this.viewModel.analyticsModule.track(FinderAnalyticsEvent.Visible, emptyMap())
        this.viewModel.isEditing.value = false
        this.viewModel.isFinderSheetOpen = true
        viewModel.callbacks.onOpen?.invoke()
        this.viewModel.analyticsModule.track(FinderAnalyticsEvent.Open, emptyMap())
        // Start the initial load only once per view model
        if (!this.viewModel.isInitialized) {
            this.viewModel.isInitialized = true
            // isSaving is raised and lastError cleared before the launch, so both hold before
            // runInitializationSequence runs; the job lives in viewModelScope rather than the
            // passed scope p1.
            this.viewModel.isSaving.value = true
            this.viewModel.lastError.value = null
            this.viewModel.viewModelScope.launch { this@OnOpenCoroutine.viewModel.runInitializationSequence() }
        }
    }
}
