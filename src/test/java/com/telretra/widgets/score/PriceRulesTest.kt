/*
 * Checks the values the price formatter publishes and the cases the token parser rejects. The
 * discount test covers a discounted amount that is set, zero, equal to the base fee and above it.
 * It then checks how amounts given in cents are formatted and how the rate becomes a whole
 * percent. The token test feeds the parser inputs that are empty, have no dots, cannot be decoded,
 * are not JSON or are incomplete, and expects null for each.
 */
package com.telretra.widgets.score

import androidx.test.core.app.ApplicationProvider
import app.token.TokenParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pricing.PriceFormatter
import java.util.Base64
import java.util.Currency
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PriceRulesTest {

    /**
     * `runBlocking` makes `updatePrices` finish before the formatter is returned, so the StateFlow
     * values read below are already computed.
     */
    private fun formatter(base: Int, discounted: Int, rate: Double = 0.123) = PriceFormatter(
        ApplicationProvider.getApplicationContext(), Locale.US, "demo-shop", "us", rate, base, discounted,
        Currency.getInstance("USD"), null, null,
    ).also { runBlocking { it.updatePrices() } }

    @Test
    fun discountShowsOnlyWhenSetAndBelowTheBaseFee() {
        assertEquals(true, formatter(495, 295).thresholdReachedReadonlyFlow.value)
        assertEquals(false, formatter(495, 0).thresholdReachedReadonlyFlow.value)
        assertEquals(false, formatter(495, 495).thresholdReachedReadonlyFlow.value)
        assertEquals(false, formatter(295, 495).thresholdReachedReadonlyFlow.value)

        val f = formatter(1999, 1500)
        // Amounts are in cents: 1999 shows as $19.99 and 1500 as $15.00.
        assertEquals("$19.99", f.priceReadonlyFlow.value)
        assertEquals("$15.00", f.secondaryPriceReadonlyFlow.value)
        // The rate 0.123 is 12.3 as a percent, and the flow holds the whole number 12.
        assertEquals(12, f.returnRateReadonlyFlow.value)
    }

    /**
     * Builds a three-part token from a fixed first segment, the payload in unpadded URL-safe
     * Base64 and a placeholder last segment.
     */
    private fun token(payload: String) = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".sig"

    @Test
    fun malformedOrIncompleteTokensGiveNoFeeData() {
        listOf(
            "", "no-dots", "e30.%%%.sig", token("not json"), token("""{"other":{}}"""),
            token("""{"data":{"base_fee_amount":300}}"""),
            token("""{"data":{"item_return_rate":0.2,"base_fee_amount":0}}"""),
            token("""{"data":{"item_return_rate":0.2,"base_fee_amount":300,"fee_currency":"xyz"}}"""),
        ).forEach { assertNull(it, TokenParser.parse(it)) }
        // A payload without currency is read in euros.
        assertEquals(Currency.getInstance("EUR"), TokenParser.parse(token("""{"data":{"item_return_rate":0.2,"base_fee_amount":300}}"""))?.currency)
    }
}
