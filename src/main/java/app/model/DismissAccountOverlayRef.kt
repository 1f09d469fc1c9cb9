package app.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import valsarel.ClearErrorAfterDelayLambda
import valsarel.EvnoTroViewModel2

class DismissAccountOverlayRef(private val viewModel: EvnoTroViewModel2) {
    operator fun invoke() {
        viewModel.productSearchActive.value = false
        viewModel.isRefreshing.value = false
        // The delayed error clear runs in the view model scope, so this call returns without
        // waiting for it.
        viewModel.viewModelScope.launch {
            ClearErrorAfterDelayLambda(viewModel).invoke()
        }
    }
}
