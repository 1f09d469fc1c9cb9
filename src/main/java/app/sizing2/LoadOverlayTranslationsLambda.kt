/*
 * Fetches the overlay translations from the store and publishes them to its overlay state only
 * when the fetch succeeds.
 */
package app.sizing2

internal class LoadOverlayTranslationsLambda(
    private val store: TranslationStore,
) {
    suspend fun invoke() {
        // A failed or null fetch leaves the previous overlayState value in place.
        val result = runCatching { store.fetchOverlay() }.getOrNull()

        if (result != null) {
            store.overlayState.value = result
        }
    }
}
