/*
 * Drives the score widget through its fee row, its overlay and its text loading. `euros` gives the
 * fee options in cents with a 15% return rate, and tests change single fields with `copy`. Nodes
 * are looked up in the unmerged tree, so each separate Text node inside a row can be matched.
 * Tests that fetch texts start a StubServer and close it through `use`. They wait up to five
 * seconds because the fetched texts arrive after the first composition.
 */
package com.telretra.widgets.score

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextDecoration
import com.telretra.widgets.score.ScoreWidgetBuilder.ScoreWidgetOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer
import java.util.Base64
import java.util.Currency

@RunWith(RobolectricTestRunner::class)
class ScoreWidgetTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * In en_US, 495 and 295 cents show as €4.95 and €2.95.
     */
    private val euros = ScoreWidgetOptions(
        feeCurrency = Currency.getInstance("EUR"), baseFeeAmount = 495, discountedFeeAmount = 295, itemReturnRate = 0.15,
    )

    private fun text(text: String) = compose.onNodeWithText(text, useUnmergedTree = true)

    /**
     * Matches nodes whose Text is exactly this one string, and polls until one appears or fails
     * after 5000 ms.
     */
    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Text, listOf(androidx.compose.ui.text.AnnotatedString(text))), true)
            .fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun feeRowFromOptionsShowsDiscountBesideStruckThroughPrice() {
        compose.setContent { ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "en_US", options = euros) }

        text("YOUR RETURN FEE").assertExists()
        text("€2.95").assertExists()
        val layout = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the node's layout, and the layout's
        // input style carries the strikethrough.
        text("€4.95").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        assertEquals(TextDecoration.LineThrough, layout.single().layoutInput.style.textDecoration)
    }

    @Test
    fun zeroBaseFeeShowsFree() {
        compose.setContent {
            // A base fee of 0 shows "Free" in place of a price, even though the discounted amount
            // stays at 295.
            ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "en_US", options = euros.copy(baseFeeAmount = 0))
        }
        text("Free").assertExists()
    }

    @Test
    fun tokenPayloadWinsOverOptionsAndOrderLocationSwitchesWording() {
        // `discounted_fee_amount` is 0, so only the base fee of 300 shows, in kronor. The options'
        // 4,95 must not appear anywhere, which shows that the token replaced the options.
        val payload = """{"data":{"item_return_rate":0.2,"base_fee_amount":300,"discounted_fee_amount":0,"fee_currency":"sek"}}"""
        val token = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".sig"
        compose.setContent {
            ScoreWidgetBuilder.CreateWidget(
                clientId = "demo-shop", locale = "sv_SE", token = token, options = euros.copy(location = "order"),
            )
        }

        text("RETURAVGIFT FÖR BESTÄLLNING").assertExists()
        text("3,00\u00a0kr").assertExists()
        // A substring match catches 4,95 inside any formatted price.
        compose.onNodeWithText("4,95", substring = true, useUnmergedTree = true).assertDoesNotExist()
    }

    @Test
    fun drawsNothingWithoutClientIdOrFeeData() {
        compose.setContent {
            Column {
                ScoreWidgetBuilder.CreateWidget(clientId = "", locale = "en_US", options = euros)
                // A token that fails to parse and no options give no fee data, so this widget also
                // draws nothing.
                ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "en_US", token = "not-a-token")
            }
        }
        // Neither widget adds a semantics node, so the root has no children.
        assertTrue(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode().children.isEmpty())
    }

    @Test
    fun tapOpensOverlayWithItsRowsAndCloseIconClosesIt() {
        StubServer().start().use {
            // The stub lists "se" for demo-shop and holds no Swedish texts, so the bundled ones show.
            compose.setContent { ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "sv_SE", options = euros) }
            text("DIN RETURAVGIFT").performClick()

            waitForText("Retur i butik")
            text("Alltid gratis").assertExists()
            text("Returgrad").assertExists()
            text("15%").assertExists()
            // The fee row exposes its discounted and original prices as a state description. In
            // sv_SE each amount has a no-break space before the currency sign.
            compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.StateDescription, "Returavgift Rabatterat 2,95\u00a0€, Original 4,95\u00a0€")).assertExists()
            text("För mer information, vänligen besök retursektionen på våra kundservicesidor.").assertExists()
            compose.onNodeWithContentDescription("Acme logotyp").assertExists()

            text("Returavgiftsdetaljer").assertExists()
            compose.onNodeWithContentDescription("Stäng").performClick()
            // Lets the dismissal finish before the title is checked as gone.
            compose.waitForIdle()
            text("Returavgiftsdetaljer").assertDoesNotExist()
        }
    }

    @Test
    fun fetchedTextsReplaceBundledOnes() {
        StubServer().start().use {
            compose.setContent { ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "de_DE", options = euros) }

            // The fetched German heading replaces the bundled one, as the next line checks.
            waitForText("RÜCKSENDEGEBÜHR")
            text("DEINE RÜCKSENDEKOSTEN").assertDoesNotExist()
            text("RÜCKSENDEGEBÜHR").performClick()
            waitForText("Über deine Rücksendegebühr")
            text("Rückgabe in der Filiale").assertExists()
            compose.onNodeWithContentDescription("Details schließen").assertExists()
        }
    }

    @Test
    fun failedFetchKeepsBundledTexts() {
        StubServer().start().use { server ->
            // nb asks for the Norwegian files, which the stub does not hold (404).
            compose.setContent { ScoreWidgetBuilder.CreateWidget(clientId = "demo-shop", locale = "nb_NO", options = euros) }

            // Waits until the stub has received two requests ending in /no.json, both answered
            // 404. It then lets composition settle before checking that the bundled Norwegian
            // heading still shows.
            compose.waitUntil(5_000) { server.calls.count { it.path.endsWith("/no.json") } == 2 }
            compose.waitForIdle()
            text("DITT RETURGEBYR").assertExists()
        }
    }
}
