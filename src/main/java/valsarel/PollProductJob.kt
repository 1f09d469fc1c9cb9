/*
 * Polls the API once with the owner's client id, requested product, SKU and locale tag, and
 * returns its answer.
 */
package valsarel

internal class PollProductJob(private val owner: SizeFinderViewModel) {
    /**
     * There is no runCatching here, so exceptions from pollEvnoTro reach the caller.
     */
    suspend fun run() =
        owner.apiClient.pollEvnoTro(
            owner.clientId, owner.requestedProductId, owner.requestedSku, owner.localeTag
        )
}
