/*
 * Launches the widget and overlay text loads concurrently in the given scope and returns without
 * waiting for them.
 */
package fetch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Starts one load per translation file in the given scope. Each writes its result into its flow;
 * a load that fails (network, HTTP status or a missing key) leaves the fallback text in place.
 */
class TranslationLoadLauncher(private val owner: WidgetTranslations) {
    operator fun invoke(scope: CoroutineScope) {
        // Each result goes only to its own flow, so one load finishing never waits on the other.
        scope.launch { runCatching { owner.loadWidgetTexts() }.onSuccess { owner.mutableWidgetFlow.value = it } }
        scope.launch { runCatching { owner.loadOverlayTexts() }.onSuccess { owner.mutableOverlayFlow.value = it } }
    }
}
