/*
 * Runs the price setup as one suspend call: update prices, then refresh market visibility on
 * owner.
 */
package pricing

class PriceInitLambda(private val owner: PriceFormatter) {
    suspend operator fun invoke() {
        // Runs both steps one after the other
        owner.updatePrices()
        // Starts only after updatePrices returns. An exception there skips this step.
        owner.refreshMarketVisibility()
    }
}
