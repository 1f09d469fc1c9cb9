/*
 * Starts the startup task once per view model. It marks the model as saving and clears the last
 * error first.
 */
package app.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import valsarel.SizeFinderViewModel
import valsarel.StartupTask

internal class InitOnceLambda(private val viewModel: SizeFinderViewModel) {
        operator fun invoke() {
            if (viewModel.isInitialized) return

            // The flag is set before the launch, so later calls return early.
            viewModel.isInitialized = true
            viewModel.isSaving.value = true
            viewModel.lastError.value = null
            viewModel.viewModelScope.launch { StartupTask(viewModel).invoke() }
        }
    }
