/*
 * Runs the full widget against the stub to test the finder header. It covers signing in through
 * the header's login entry and opening the account home and the profile switcher. It also checks
 * that a chosen reference shoe is stored on the profile, and that the chosen profile carries into
 * later size queries and into a new widget.
 */
package app.account.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.telretra.widgets.evnotro.EvnoTroWidget
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Through the widget: A1 the finder header's login entry, account entry and profile switcher; W1 signed in. */
class FinderHeaderTest : AccountUiTest() {
    /** The header's login entry: a tap target with an icon and no text. */
    private val loginEntry = hasClickAction() and SemanticsMatcher("has no label") {
        SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
    }

    @Test
    fun theHeaderOpensTheLoginTheAccountHomeAndTheSwitcherAndBackClosesTheOverlay() {
        val account = h.consumer.addAccount("ana@shop.example", "Ana", "Lopez", "female", "1990-04-02")
        compose.setContent { EvnoTroWidget(clientId = "shop-sf", locale = "en", productName = "tee-01") }
        h.click("See your size")
        h.text("Find your size")

        // The first such node is the header's login entry.
        compose.onAllNodes(loginEntry)[0].performClick()
        h.text("Sign in or create account")
        // The overlay is the last window: its fields and buttons come after the finder's.
        compose.onAllNodes(hasSetTextAction()).onLast().performTextInput("ana@shop.example")
        compose.onAllNodes(hasText("Continue")).onLast().performClick()
        h.text("Verify email")
        val cells = compose.onAllNodes(hasSetTextAction())
        // The whole code goes into the fourth text field from the end. Because the overlay comes
        // last, that is where its code cells start.
        cells[cells.fetchSemanticsNodes().size - 4].performTextInput(h.consumer.codes.getValue("ana@shop.example"))
        h.text("Signed in as Ana")
        h.gone("Verify email")
        // The welcome message lies over the header until it hides.
        h.gone("Signed in as Ana")

        // A second profile, which the overlay loads when it opens.
        account.profiles += org.json.JSONObject(account.profiles[0].toString()).put("id", "sp-kid").put("name", "Kid")
            .put("default_profile", false)
        // With one profile loaded, tapping "A" opens the account home, which Back then closes.
        h.click("A")
        h.click("Back")
        h.gone("Account settings")
        h.text("Find your size")

        // With two profiles the header opens the switcher.
        h.click("A")
        h.text("Profile settings")
        h.text("Kid")
    }

    @Test
    fun signedInTheChosenReferenceShoeIsStoredOnTheProfile() {
        h.signedIn("shop-sf")
        val account = h.consumer.accounts.getValue("ana@shop.example")
        compose.setContent { EvnoTroWidget(clientId = "shop-sf", locale = "en", productName = "runner-01") }
        h.click("See your size")
        h.click("Strider")
        h.click("Continue")
        h.text("Your Strider size")
        h.click("42")
        h.click("Continue")
        val profile = account.profiles[0].getString("id")
        // The reference is stored asynchronously, so the test waits until the stub holds it under
        // the default profile's id.
        h.until { account.shoeReferences[profile].orEmpty().isNotEmpty() }
        val stored = account.shoeReferences.getValue(profile).single()
        // Picking 42 stores a reference whose id ends in "-42-eu".
        assertTrue(stored.getString("size_ref_id").endsWith("-42-eu"))
    }

    @Test
    fun theFinderFollowsTheChosenProfileAndANewWidgetStartsOnIt() {
        h.signedIn("shop-sf")
        val account = h.consumer.accounts.getValue("ana@shop.example")
        // Fills in the answers so each profile is complete. Weight is height minus 108, which
        // gives 42 for the 150 cm profile and 60 for the 168 cm one.
        fun answers(profile: JSONObject, height: Int, weight: Int) = profile.put("age", 34).put("gender", "male")
            .put("height", height).put("weight", weight)
            .put("shoulder_width", "average").put("chest_shape", "average").put("waist_width", "average")
        answers(account.profiles[0], 180, 80)
        for ((name, height) in listOf("Kid" to 150, "Leo" to 168)) {
            // Each added profile is a copy of the first one, with its own id and name and not set
            // as the default.
            account.profiles += answers(JSONObject(account.profiles[0].toString()).put("id", "sp-$name").put("name", name)
                .put("default_profile", false), height, height - 108)
        }
        // product is compose state, so changing it later recomposes the widget for another
        // product.
        var product by mutableStateOf("tee-01")
        compose.setContent { EvnoTroWidget(clientId = "shop-sf", locale = "en", productName = product) }
        h.click("See your size")
        // The finder starts on the default profile, which shows its 180 height.
        h.text("180")

        // The switcher: Leo's answers suffice, so his size is asked for at once.
        h.click("A")
        h.click("Leo")
        h.text("Leo’s size: S")
        h.until { h.server.sizeFinder.queries.isNotEmpty() }
        // The last size query carries the chosen profile's 168 cm height.
        assertEquals(168, h.server.sizeFinder.queries.last().getJSONObject("questionnaire").getJSONObject("measurements").getInt("height_cm"))

        // Kid, listed before Leo, is removed: Leo stays chosen, now second in the list.
        h.click("L")
        h.click("Settings")
        h.click("Manage size profiles")
        h.click("Kid")
        h.click("Profile settings")
        h.click("Remove profile")
        h.click("Remove")
        // Waits until the stub holds two profiles after the removal.
        h.until { account.profiles.size == 2 }
        h.text("Leo’s size: S")

        // A new widget (another product) starts on Leo's answers.
        product = "jeans-01"
        h.click("See your size")
        h.text("Find Leo’s size")
        h.text("168")
        // Closing the finder removes the 168 text, which the next line waits for.
        compose.onAllNodesWithContentDescription("Close")[0].performClick()
        h.gone("168")
    }
}
