/*
 * Runs EvnoTroWidget as a host embeds it, against StubServer. Compose effects are queued on a
 * StandardTestDispatcher, so nothing advances until settle() runs them. The helpers build on one
 * another: shown, waitFor, until and tap all settle first; open, measurements and toRecommendation
 * walk the sheet; answered chains them up to a size query. The callbacks append labels to events,
 * so tests check the order in which the host is called. The server's recorded queries and received
 * events show what was sent. The finder's delays are reached by moving the main looper's clock
 * with runClock.
 */
package com.telretra.widgets.evnotro

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.test.StandardTestDispatcher
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubServer

/** The size finder as a host places it: EvnoTroWidget against the stub server, one test a job. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class EvnoTroWidgetTest {
    // Effects are queued for the test thread (the texts come back on IO threads); settle() runs them.
    private val effects = StandardTestDispatcher()

    /**
     * Given the queued dispatcher, effects wait for settle() instead of running on their own.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose = createComposeRule(effects)
    private val server = StubServer().start()
    /**
     * One label per callback, in firing order.
     */
    private val events = mutableListOf<String>()

    init {
        // Events are sent only from an app that is not debuggable.
        ApplicationProvider.getApplicationContext<Application>().applicationInfo.let { it.flags = it.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv() }
    }

    @After
    fun close() = server.close()

    /**
     * Each callback records a short label. onError records the exception's simple class name,
     * which w2 compares exactly.
     */
    private val callbacks = EvnoTroCallbacks(
        onVisible = { events += "visible" }, onOpen = { events += "open" }, onClose = { events += "close" },
        onRender = { events += "render" }, onError = { events += "error ${it.javaClass.simpleName}" },
        onRecommendation = { size, _ -> events += "recommendation $size" },
        onYourSizeRecommendation = { _, size -> events += "your size $size" },
        onAddToCart = { sku, size, _ -> events += "cart $sku $size" },
    )

    /** The host's screen; a new [locale] makes a new finder, as the next visit would. */
    private class Host(locale: String, consent: EvnoTroConsent) {
        // State-backed, so assigning a new locale or consent recomposes the widget already shown.
        var locale by mutableStateOf(locale)
        var consent by mutableStateOf(consent)
    }

    /**
     * Sets the content once and returns the host, so a test can change locale or consent later.
     */
    private fun show(product: String? = "tee-01", client: String = "shop-sf", locale: String = "en", consent: EvnoTroConsent = EvnoTroConsent()) =
        Host(locale, consent).also { host ->
            compose.setContent {
                EvnoTroWidget(clientId = client, locale = host.locale, productName = product, callbacks = callbacks, consent = host.consent)
            }
        }

    /** Runs the queued effects (the views' flow collectors among them) and lets the UI settle. */
    private fun settle() {
        // runCurrent runs only the tasks due now and does not move virtual time.
        effects.scheduler.runCurrent()
        compose.waitForIdle()
    }

    /**
     * Searches the unmerged tree so texts inside merged nodes are found, and reports whether any
     * node matches exactly.
     */
    private fun shown(text: String) = settle().let { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    /**
     * A 5 s real-time limit, with each poll settling first.
     */
    private fun waitFor(text: String) = compose.waitUntil(5_000) { shown(text) }
    /** Waits for what the UI does not show; idling lets the main looper run the finder's work. */
    private fun until(done: () -> Boolean) = compose.waitUntil(5_000) { settle(); done() }
    // Chips draw their label twice (plain and bold, for a steady width): the first is tapped.
    private fun tap(text: String) {
        settle()
        compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst().performClick()
        settle()
    }
    /**
     * Counts every node that accepts text, in tree order. On the measurements page, 0 is age, 1 is
     * height and 2 is weight.
     */
    private fun type(field: Int, text: String) = compose.onAllNodes(hasSetTextAction())[field].performTextReplacement(text)

    /** Opens the sheet on its first step. */
    private fun open(button: String = "See your size", first: String = "Find your size") {
        waitFor(button)
        tap(button)
        waitFor(first)
    }

    /** Fills the measurements step (metric), the gender picked by its label unless the product set it. */
    private fun measurements(age: String, gender: String, height: String, weight: String) {
        // The chooser shows only when the product does not already fix the gender.
        if (shown("Choose gender")) {
            tap("Choose gender")
            tap(gender)
        }
        // forEachIndexed passes index then text, which matches type's field then text.
        listOf(age, height, weight).forEachIndexed(::type)
    }

    /** Continues (keeping each step's preset answer) until the size is asked for. */
    private fun toRecommendation() {
        val asked = server.sizeFinder.queries.size
        // Up to nine taps, one per step that shows Continue. The wait then needs a query beyond
        // the count taken before.
        repeat(9) { if (shown("Continue")) tap("Continue") }
        until { server.sizeFinder.queries.size > asked }
    }

    private fun answered(age: String = "34", gender: String = "Male", height: String = "180", weight: String = "80") {
        open()
        measurements(age, gender, height, weight)
        toRecommendation()
    }

    /**
     * The questionnaire object of the latest size query.
     */
    private fun sent() = server.sizeFinder.queries.last().getJSONObject("questionnaire")

    /** The events the events server received: action to attributes. */
    private fun received() = server.events.received.map { (_, event) -> event.getString("action") to (event.optJSONObject("attrs") ?: JSONObject()) }

    /** Lets the main looper's clock run on, as the delays in the finder need. */
    private fun runClock(seconds: Long) {
        // idleFor runs the main looper's tasks that fall due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        settle()
    }

    /** Events go out a second after the last one; waits until [action] has arrived. */
    private fun waitForEvent(action: String) = compose.waitUntil(5_000) { runClock(1); received().any { it.first == action } }

    @Test
    fun f1TheButtonShowsForAProductOnlyWithItsOverrideText() {
        compose.setContent {
            EvnoTroWidget(clientId = " ", locale = "en", productName = "tee-01")
            EvnoTroWidget(clientId = "shop-sf", locale = "en")
            // The product type (the SKU) wins over the product name.
            EvnoTroWidget(clientId = "shop-sf", locale = "en", productName = "none", productType = "tee-01-blue",
                callbacks = callbacks, overrides = EvnoTroWidgetOverrides(text = "Which size?"))
        }
        waitFor("Which size?")
        assertFalse(shown("See your size"))
        // single() shows that only the third widget polled: the blank client id and the missing
        // product led to no poll.
        val poll = server.calls.single { it.path.endsWith("/poll") }.query
        // The SKU is sent and no product_id key is present.
        assertEquals("tee-01-blue" to null, poll["sku"] to poll["product_id"])
        // Only render fired: no button showing means no visible event.
        assertEquals(listOf("render"), events)
    }

    @Test
    fun f2AStartUpFailureHidesTheButtonShowsTheErrorPageAndCallsOnError() {
        val answer = CountDownLatch(1)
        // The poll waits until answer is released, so the sheet can be opened before start-up has
        // finished.
        server.route("GET", "api\\.acme\\.example/v1/size-finder/.+/poll") { _, _ -> answer.await(); null }
        show(product = "unknown-01")
        waitFor("See your size")
        tap("See your size")
        until { "open" in events }
        // Released only after the open, so the failure lands inside the open sheet.
        answer.countDown()
        waitFor("Oops!")
        assertFalse(shown("Continue"))
        assertTrue(events.last().startsWith("error"))
        assertFalse(shown("See your size"))
    }

    @Test
    fun f3TheSheetOpensAndItsCloseButtonClosesIt() {
        show()
        open()
        compose.onNodeWithContentDescription("Close").performClick()
        until { "close" in events }
        assertEquals(listOf("render", "visible", "open", "close"), events)
        until { !shown("Find your size") }
        open()
        // Reopening fires visible and open again, but not render.
        assertEquals(listOf("visible", "open"), events.takeLast(2))
    }

    @Test
    fun f4EachMeasurementIsCheckedImperialIsConvertedAndTheSystemKept() {
        val host = show()
        open()
        tap("Continue")
        // Continue with an empty age shows the age message first.
        waitFor("Please enter your age, between 1–120 years")
        // Under 15 the genders read as children's.
        type(0, "9")
        tap("Choose gender")
        tap("Girl")
        // 130 is above the 120 limit.
        type(0, "130")
        tap("Continue")
        waitFor("Please enter your age, between 1–120 years")
        type(0, "34")
        tap("Continue")
        waitFor("Please enter your height, between 1-230 cm")
        type(1, "180")
        tap("Continue")
        waitFor("Please enter your weight, between 1–200 kg")
        // Imperial: 5 ft 7 in and 150 lb are kept as 170 cm and 68 kg.
        tap("cm")
        tap("in")
        listOf("5", "7", "150").forEachIndexed { i, text -> type(i + 1, text) }
        tap("lb")
        tap("kg")
        assertTrue(shown("170") && shown("68"))
        // Back to pounds before continuing, so imperial is the system kept.
        tap("kg")
        tap("lb")
        tap("Continue")
        waitFor("Your shoulders")
        // The next visit starts in imperial.
        host.locale = "en-GB"
        open()
        assertTrue(shown("ft") && shown("lb"))
    }

    @Test
    fun f5BodyShapesFollowInTheProductsOrderWithAverageChosen() {
        show()
        open()
        measurements("34", "Male", "180", "80")
        tap("Continue")
        for (step in listOf("Your shoulders", "Your chest", "Your waist")) {
            waitFor(step)
            // Each shape step shows three of the five labels, and the step's title names the
            // failing step.
            listOf("Slimmer", "Flatter", "Average", "Wider", "Broader").count(::shown).let { assertEquals(step, 3, it) }
            // On a 360×800 dp screen the options show below the picture without scrolling.
            compose.onAllNodesWithText("Average", useUnmergedTree = true).onFirst().assertIsDisplayed()
            tap("Continue")
        }
        waitFor("Your preferred fit")
        // Back from the fit step returns to the waist, and toRecommendation then continues from
        // there.
        tap("Back")
        waitFor("Your waist")
        toRecommendation()
        // The preset answer on each shape step is sent as "average".
        assertEquals(listOf("average", "average", "average"), listOf("shoulder_width", "chest_shape", "waist_width").map { sent().getString(it) })
    }

    @Test
    fun f6WomenChooseABraSizeWhoseBustSizeIsSent() {
        show(product = "dress-01")
        open()
        measurements("30", "Female", "166", "58")
        tap("Continue")
        waitFor("Your shoulders")
        tap("Continue")
        waitFor("Your bra size")
        // The first tap opens the size-system chooser and the second picks UK.
        tap("European sizes")
        tap("British sizes")
        tap("34")
        // Continue stays disabled until a cup is chosen.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        tap("C")
        toRecommendation()
        // UK 34 is a 75 cm band, cup C adds 17 cm.
        assertEquals(92, sent().getInt("bust_size_cm"))
        // This flow went from shoulders to the bra size, and no chest shape is sent.
        assertFalse(sent().has("chest_shape"))
    }

    @Test
    fun f7TheFitStepSetsTheFitAndIsReopenedFromTheRecommendation() {
        show()
        open()
        measurements("34", "Male", "180", "80")
        // The first Continue leaves the measurements page, whose title is "Find your size".
        for (step in listOf("Find your size", "Your shoulders", "Your chest", "Your waist")) {
            waitFor(step)
            tap("Continue")
        }
        waitFor("Your preferred fit")
        assertTrue(shown("Garment length"))
        compose.onNodeWithContentDescription("Garment fit").performTouchInput { swipeRight() }
        toRecommendation()
        // The swipe must land above 66, and the recommendation then labels that fit "Looser".
        assertTrue(sent().getInt("garment_fit") > 66)
        waitFor("Fit preference: Looser")
        // Tapping the fit line reopens the fit step, and Cancel returns to the recommendation.
        compose.onNode(hasText("Fit preference", substring = true), useUnmergedTree = true).performClick()
        waitFor("Your preferred fit")
        tap("Cancel")
        waitFor("We recommend")
    }

    @Test
    fun f8TheRecommendationShowsTheServersSizeAndALikeIsSent() {
        show(consent = EvnoTroConsent(analytics = true))
        answered()
        waitFor("We recommend")
        waitFor("L")
        until { "recommendation L" in events }
        // The gender label "Male" is sent as "men", and the numbers are sent as integers.
        assertEquals(listOf(34, 180, 80, "men"), sent().getJSONObject("measurements").let { m -> listOf("age", "height_cm", "weight_kg", "gender").map { m[it] } })
        compose.onNodeWithContentDescription("Like").performClick()
        // The thanks replace the buttons.
        until { compose.onAllNodesWithContentDescription("Dislike").fetchSemanticsNodes().isEmpty() }
        waitForEvent("feedback_submit")
        // A like is sent as "1", where a dislike is "0" in f12.
        assertEquals("1", received().single { it.first == "feedback_submit" }.second.getString("feedback"))
    }

    @Test
    fun f9AChildForAnAdultsProductGetsTheNoSizePageWithTheAgeRange() {
        show()
        answered(age = "9", gender = "Female", height = "135", weight = "30")
        waitFor("No matching size")
        waitFor("The age must be between 12 – 120 for us to recommend a size for this product")
        // Edit goes back to the first step.
        tap("Edit")
        waitFor("Find your size")
    }

    @Test
    fun f10TheButtonNamesTheSizeOnceTheSheetCloses() {
        show()
        answered()
        waitFor("We recommend")
        compose.onNodeWithContentDescription("Close").performClick()
        waitFor("Your size: L")
        until { "your size L" in events }
    }

    @Test
    fun f11TheResetPageClearsTheAnswersOrGoesBack() {
        show()
        answered()
        waitFor("We recommend")
        tap("Reset")
        waitFor("Do you want to reset?")
        tap("No")
        waitFor("We recommend")
        tap("Reset")
        waitFor("Do you want to reset?")
        tap("Reset")
        waitFor("Find your size")
        assertTrue(shown("Choose gender"))
        assertTrue(shown("Your age"))
    }

    @Test
    fun f11AResetWhileTheSizeIsAskedForDropsTheLateAnswer() {
        show()
        // Size queries are held until this latch is released.
        val held = CountDownLatch(1).also { server.sizeFinder.holdQueries = it }
        answered()
        tap("Reset")
        waitFor("Do you want to reset?")
        tap("Reset")
        waitFor("Find your size")
        // Released after the reset, then 300 ms for the IO answer and one clock second, so any
        // late answer would have landed.
        held.countDown()
        Thread.sleep(300)
        runClock(1)
        compose.onNodeWithContentDescription("Close").performClick()
        waitFor("See your size")
        assertFalse(shown("Your size: L"))
    }

    @Test
    fun f12ADislikeAsksForTheExpectedSizeAndSendsIt() {
        show(consent = EvnoTroConsent(analytics = true))
        answered()
        waitFor("We recommend")
        compose.onNodeWithContentDescription("Dislike").performClick()
        waitFor("What size did you expect?")
        // The sheet's grid lies over the page's size indicator, which names the sizes as well.
        compose.onAllNodesWithText("M", useUnmergedTree = true).onLast().performClick()
        tap("Send")
        waitForEvent("feedback_size_submit")
        assertEquals("0", received().single { it.first == "feedback_submit" }.second.getString("feedback"))
        assertEquals("M", received().single { it.first == "feedback_size_submit" }.second.getString("actual_size"))
    }

    @Test
    fun f13AddToCartCallsTheHostShowsItsProgressAndOffersAnAccountWhoseCloseClosesTheSheet() {
        show(consent = EvnoTroConsent(analytics = true))
        answered()
        waitFor("We recommend")
        tap("Add to cart")
        // onAddToCart fires at once with the size's SKU and the size.
        assertEquals("cart tee-01-blue-L L", events.last())
        val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
        assertTrue(compose.onAllNodes(spinner).fetchSemanticsNodes().isNotEmpty())
        // The check mark replaces the spinner, then the takeover offers an account.
        runClock(1)
        assertTrue(compose.onAllNodes(spinner).fetchSemanticsNodes().isEmpty())
        // Two more seconds pass before the account takeover shows.
        runClock(2)
        waitFor("Save your size profile?")
        // Opening the takeover does not count as closing the sheet.
        assertFalse("close" in events)
        // The takeover's header: back, then close, both without a label.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher("has no label") {
            SemanticsProperties.Text !in it.config && SemanticsProperties.ContentDescription !in it.config
        })[1].performClick()
        until { "close" in events }
        waitFor("Your size: L")
        waitForEvent("add_to_cart")
        assertEquals("L", received().single { it.first == "add_to_cart" }.second.getString("size"))
    }

    @Test
    fun f14AFailedQueryShowsTheErrorAndTryAgainTheSize() {
        // Queries are answered with 503 until this is cleared.
        server.sizeFinder.failQueriesWith = 503
        show()
        answered()
        waitFor("Oops!")
        server.sizeFinder.failQueriesWith = null
        tap("Try again")
        waitFor("We recommend")
        // Two queries: the failed one and the retry.
        assertEquals(2, server.sizeFinder.queries.size)
    }

    @Test
    fun f15AnswersComeBackOnTheNextVisitOnlyWithPreferencesConsent() {
        val host = show()
        open()
        measurements("34", "Male", "180", "80")
        tap("Continue")
        waitFor("Your shoulders")
        // This visit starts without preferences consent, so nothing comes back. Consent is granted
        // here for the answers given during it, which return on the en-US visit.
        host.locale = "en-GB"
        host.consent = EvnoTroConsent(preferences = true)
        open()
        assertFalse(shown("34"))
        measurements("34", "Male", "180", "80")
        tap("Continue")
        waitFor("Your shoulders")
        host.locale = "en-US"
        open()
        waitFor("34")
        assertTrue(shown("180"))
    }

    @Test
    fun f16TextsComeInTheLocalesLanguageWithEnglishWhereMissing() {
        show(locale = "de-DE")
        open(button = "Finde deine Größe")
        assertTrue(shown("Weiter"))
        // The overlay texts were downloaded in German.
        assertTrue(server.calls.any { it.path.endsWith("/overlay/de.json") })
    }

    @Test
    fun f17WithAnalyticsConsentTheFindersEventsReachTheEventsServer() {
        show(consent = EvnoTroConsent(analytics = true))
        open()
        measurements("34", "Male", "180", "80")
        tap("Continue")
        waitForEvent("step")
        assertTrue(received().map { it.first }.containsAll(listOf("init", "visible", "open")))
        // Each received entry is a batch and its event.
        val (batch, init) = server.events.received.first { it.second.getString("action") == "init" }
        assertEquals("shop-sf" to "size_finder_module", batch.getString("client_id") to init.getString("subject"))
        assertEquals("measurements", received().single { it.first == "step" }.second.getString("step"))
    }

    @Test
    fun w1AShoeIsSizedFromAReferenceShoeOfABrand() {
        show(product = "runner-01")
        open(first = "Use a similar shoe")
        for (brand in listOf("Peak", "Strider", "Urban")) waitFor(brand)
        // "More" opens the full brand list with a search field at index 0.
        tap("More")
        waitFor("Kestrel")
        type(0, "kes")
        // Typing filters out the brands that do not match.
        until { !shown("Nimbus") }
        tap("Cancel")
        tap("Strider")
        tap("Continue")
        waitFor("Your Strider size")
        waitFor("EU sizes")
        tap("EU sizes")
        tap("UK sizes")
        tap("9")
        tap("Continue")
        waitFor("Your Strider width")
        // The width step appears because this shoe's chart offers several widths.
        assertTrue(shown("wide"))
        tap("regular")
        toRecommendation()
        waitFor("42")
        // The reference id sent ends with the size in the finder's scale and the chosen chart.
        assertTrue(sent().getJSONArray("reference_shoe_ids").getString(0).endsWith("-42-uk"))
    }

    @Test
    fun w2FootwearNotEnabledForTheMerchantIsAStartUpError() {
        show(product = "runner-01", client = "shop-apparel")
        until { events.any { it.startsWith("error") } }
        // The startup failure is reported as this exception, and the button never appears.
        assertEquals("error FootwearNotEnabledException", events.last())
        compose.waitForIdle()
        assertFalse(shown("See your size"))
    }
}
