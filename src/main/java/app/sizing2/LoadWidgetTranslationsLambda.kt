/*
 * Fetches widget translations from the store, publishing them to widgetState only when the fetch
 * succeeds.
 */
package app.sizing2

internal class LoadWidgetTranslationsLambda(
    private val store: TranslationStore,
) {
    suspend fun invoke() {
        // Exceptions become null, so a failed fetch leaves widgetState unchanged.
        val result = runCatching { store.fetchWidget() }.getOrNull()

        if (result != null) {
            store.widgetState.value = result
        }

        // Set on every outcome, including a failed fetch.
        store.loadingState.value = true
    }
}
