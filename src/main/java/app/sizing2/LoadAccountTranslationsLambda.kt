/*
 * Fetches the account translations from the store and publishes them to its account state only
 * when the fetch succeeds.
 */
package app.sizing2

internal class LoadAccountTranslationsLambda(
    private val store: TranslationStore,
) {
    suspend fun invoke() {
        // A failed or null fetch leaves the previous accountState value in place.
        val result = runCatching { store.fetchAccount() }.getOrNull()

        if (result != null) {
            store.accountState.value = result
        }
    }
}
