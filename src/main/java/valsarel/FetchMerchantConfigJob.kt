/*
 * Fetches the merchant configuration for the owner's client id through its API client, returning
 * null on any failure.
 */
package valsarel

import app.fit.EvnoTroConfig

internal class FetchMerchantConfigJob(private val owner: SizeFinderViewModel) {
    /**
     * Any exception from getMerchantConfig turns into a null result.
     */
    suspend fun run(): EvnoTroConfig? {
        return runCatching { owner.apiClient.getMerchantConfig(owner.clientId) }
            .getOrNull()
    }
}
