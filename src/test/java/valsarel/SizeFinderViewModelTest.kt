/*
 * Exercises the size finder's view model as the widget's factory builds it, with Robolectric's
 * paused main looper and a live stub server. Each finder is made through a shared ViewModelStore,
 * started with initOnce, and moved on by setting its answer flows and calling onContinue. until
 * advances the main looper in 100 ms steps while work on other threads runs in real time.
 * Assertions read the view model's flows and what the server recorded: calls, size queries and
 * analytics events.
 */
package valsarel

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.fit.NoSizeReason
import app.fit.ProductCategory
import app.fit.SizeSystem
import app.sizing.Gender
import app.sizing.MeasurementStep
import app.sizing.SizeChartHelper
import app.sizing2.TranslationStore
import com.telretra.widgets.evnotro.EvnoTroCallbacks
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** The finder's view model as the widget builds it (EvnoTroViewModels.viewModelFactory), against the stub server. */
@RunWith(RobolectricTestRunner::class)
class SizeFinderViewModelTest {
    /**
     * A new server per test instance, so merchant flags, failures and recorded queries set in one
     * test do not carry into the next.
     */
    private val server = StubServer().start()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = ViewModelStore()

    init {
        // Events are sent only from an app that is not debuggable.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
    }

    @After
    fun close() {
        // Clearing the store clears each view model, which cancels its viewModelScope; idling the
        // main looper then runs what was posted on the way out, and only then is the server
        // closed.
        store.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }

    /**
     * The key ends in the number of view models already stored, so each call makes a new one: the
     * first finder for tee-01 is keyed "shop-sf|tee-01|0", the next "shop-sf|tee-01|1", and
     * ViewModelProvider never hands back an earlier one.
     */
    private fun finder(
        client: String, product: String, analytics: Boolean = false, preferences: Boolean = false,
        callbacks: EvnoTroCallbacks = EvnoTroCallbacks(),
    ): SizeFinderViewModel = ViewModelProvider(
        store,
        EvnoTroViewModels.viewModelFactory(
            app, client, "nb-NO", product, null, null, null, null, null, EvnoTroEnvironment.Production,
            analytics, preferences, callbacks, TranslationStore("nb-NO"),
        ),
    )["$client|$product|${store.keys().size}", SizeFinderViewModel::class.java]

    /** Runs the main looper (and its clock) until [done]. */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out")
            // Each round runs main-looper tasks due in the next 100 ms of its clock, then sleeps 5
            // ms of real time; the ten-second deadline is wall-clock time because the looper clock
            // is moved by hand.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * A finder counts as started once its product id is set and its saving flag is down; the
     * start-up tests call initOnce themselves instead.
     */
    private fun started(client: String, product: String, analytics: Boolean = false, preferences: Boolean = false,
                        callbacks: EvnoTroCallbacks = EvnoTroCallbacks()) =
        finder(client, product, analytics, preferences, callbacks).apply {
            initOnce()
            until { productId.isNotEmpty() && !isSavingFlow.value }
        }

    /**
     * The answers go straight into the flows the measurement steps edit, as strings as a user
     * would type them.
     */
    private fun SizeFinderViewModel.answer(age: String, gender: Gender, height: String, weight: String) {
        measurementFlows.enteredAge.value = age
        measurementFlows.selection.value = gender
        measurementFlows.enteredHeight.value = height
        measurementFlows.enteredWeight.value = weight
        // The body-shape steps keep the "average" each of them preselects.
        listOf(flowState.selectedShoulderWidth, flowState.selectedChestShape, flowState.selectedWaistWidth).forEach { it.value = "average" }
    }

    /** Continue until the recommendation, then its settled state. */
    private fun SizeFinderViewModel.continueToRecommendation(): UiState {
        // Each round presses continue and waits for the step to change, so a step that will not
        // move fails through until's timeout.
        while (currentStep.value != MeasurementStep.Recommendation) {
            val step = currentStep.value
            onContinue()
            until { currentStep.value != step }
        }
        // Loading and Idle come before the result, so any other state is the outcome: success, no
        // size or error.
        until { recommendationViewModel.uiState.value.let { it !is LoadingUiState && it != IdleState } }
        return recommendationViewModel.uiState.value
    }

    @Test
    fun startUpReadsTheProductAndTheMerchantConfig() {
        var rendered = false
        val vm = finder("shop-sf", "tee-01", callbacks = EvnoTroCallbacks(onRender = { rendered = true }))
        vm.renderCallback()
        vm.initOnce()
        until { vm.productId.isNotEmpty() && !vm.isSavingFlow.value }

        assertTrue(rendered)
        assertEquals(ProductCategory.Tops, vm.garmentTypeFlow.value)
        // single fails unless start-up polled exactly once; its market parameter must be "no".
        assertEquals("no", server.calls.single { it.path.endsWith("/poll") }.query["market"])
        // The merchant's brand colours: background and text.
        assertEquals(Color(0xFF1F6F5C), vm.secondaryColorFlow.value)
        assertEquals(Color(0xFF1F3A5F), vm.primaryColorFlow.value)
        assertEquals(null, vm.lastErrorFlow.value)
    }

    @Test
    fun footwearWithoutTheMerchantsFootwearFlagIsAStartUpError() {
        var reported: Throwable? = null
        val vm = finder("shop-apparel", "runner-01", callbacks = EvnoTroCallbacks(onError = { reported = it }))
        vm.initOnce()
        until { reported != null }

        // assertSame checks that onError and lastErrorFlow got the very same error object, not an
        // equal one.
        assertTrue(reported is FootwearNotEnabledException)
        assertSame(reported, vm.lastErrorFlow.value)
    }

    @Test
    fun aFinderClosedWhileStartingUpReportsNoError() {
        var reported: Throwable? = null
        val vm = finder("shop-sf", "tee-01", callbacks = EvnoTroCallbacks(onError = { reported = it }))
        vm.initOnce()
        // Clearing the store right after initOnce shuts the view model down while its start-up is
        // still running.
        store.clear()
        // No until here, since the test waits for something not to happen: twenty rounds give the
        // looper two seconds of its clock and other threads about half a second of real time.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(25) }

        assertEquals(null, reported)
        assertEquals(null, vm.lastErrorFlow.value)
    }

    @Test
    fun theQueryCarriesTheAnswersAndTheServersSizeShows() {
        val vm = started("shop-sf", "tee-01")
        vm.answer(age = "34", gender = Gender.Male, height = "180", weight = "80")

        val shown = vm.continueToRecommendation() as SuccessResult

        assertEquals("L", shown.recommendation.size)
        val sent = server.sizeFinder.queries.single().getJSONObject("questionnaire")
        val measurements = sent.getJSONObject("measurements")
        // Answers typed as strings go out as JSON numbers, and Gender.Male goes out as "men".
        assertEquals(listOf(34, 180, 80, "men"), listOf("age", "height_cm", "weight_kg", "gender").map { measurements[it] })
        // The body shapes carry the "average" that answer sets; answer leaves garment_fit alone,
        // so 50 is what the view model sends by itself.
        assertEquals(listOf("average", "average", 50), listOf("shoulder_width", "chest_shape", "garment_fit").map { sent[it] })
    }

    @Test
    fun aChildsAnswersForAnAdultsProductGiveTheNoSizeReasonAlsoOnTheNextOpen() {
        // Set on the stub's merchant config before the finder reads it at start-up.
        server.sizeFinder.merchants.getValue("shop-sf")["SIZE_FINDER_ENABLE_EAGER_YOUR_SIZE"] = true
        val vm = started("shop-sf", "tee-01", preferences = true)
        vm.answer(age = "9", gender = Gender.Male, height = "135", weight = "30")

        assertEquals(NoSizeResult(NoSizeReason.NO_SIZES), vm.continueToRecommendation())
        assertEquals("adults", vm.productReference)
        // A child's saved answers are complete without the body shapes, so they go straight to the result too.
        val next = started("shop-sf", "tee-01", preferences = true)
        until { next.recommendationViewModel.uiState.value is NoSizeResult }
        assertEquals(listOf(MeasurementStep.Recommendation), next.stepHistoryFlow.value)
    }

    @Test
    fun aFailedQueryShowsTheErrorAndTryingAgainShowsTheSize() {
        val vm = started("shop-sf", "tee-01")
        vm.answer(age = "34", gender = Gender.Male, height = "170", weight = "60")
        server.sizeFinder.failQueriesWith = 503

        assertTrue(vm.continueToRecommendation() is ErrorState)

        server.sizeFinder.failQueriesWith = null
        // retry asks again with the same answers; with the failure switched off they now bring S.
        vm.recommendationViewModel.retry()
        until { vm.recommendationViewModel.uiState.value is SuccessResult }
        assertEquals("S", (vm.recommendationViewModel.uiState.value as SuccessResult).recommendation.size)
    }

    @Test
    fun eventsReachTheEventsServerOnlyWithAnalyticsConsent() {
        val silent = started("shop-sf", "tee-01", analytics = false)
        silent.answer(age = "34", gender = Gender.Male, height = "180", weight = "80")
        silent.continueToRecommendation()
        // Two seconds of looper time after the result leave the events server empty without
        // analytics consent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(emptyList<Any>(), server.events.received.toList())

        val tracked = started("shop-sf", "tee-01", analytics = true)
        until { server.events.received.any { it.second.getString("action") == "init" } }
        // Each received entry pairs a batch with one event in it: client_id sits on the batch,
        // subject and attrs on the event.
        val (batch, init) = server.events.received.first { it.second.getString("action") == "init" }
        assertEquals("shop-sf" to "size_finder_module", batch.getString("client_id") to init.getString("subject"))
        assertEquals("tee-01", init.getJSONObject("attrs").getString("product_id"))
        tracked.answer(age = "34", gender = Gender.Male, height = "180", weight = "80")
        tracked.onContinue()
        until { server.events.received.any { it.second.getString("action") == "step" } }
    }

    @Test
    fun answersAreKeptOnTheDeviceOnlyWithPreferencesConsentAndComeBackWithTheEagerSize() {
        server.sizeFinder.merchants.getValue("shop-sf")["SIZE_FINDER_ENABLE_EAGER_YOUR_SIZE"] = true
        val unsaved = started("shop-sf", "tee-01", preferences = false)
        unsaved.answer(age = "34", gender = Gender.Male, height = "180", weight = "80")
        unsaved.continueToRecommendation()
        // A finder started without preferences consent finds no saved age, so the first run's
        // answers were not kept.
        assertEquals("", started("shop-sf", "tee-01").measurementFlows.enteredAge.value)

        val saved = started("shop-sf", "tee-01", preferences = true)
        saved.answer(age = "34", gender = Gender.Male, height = "180", weight = "80")
        saved.continueToRecommendation()

        // The next open: the answers are back, and the eager recommendation is already there.
        var yourSize: Pair<String, String>? = null
        val next = started("shop-sf", "tee-01", preferences = true,
            callbacks = EvnoTroCallbacks(onYourSizeRecommendation = { id, size -> yourSize = id to size }))
        assertEquals(listOf("34", "180", "80"), with(next.measurementFlows) { listOf(enteredAge, enteredHeight, enteredWeight).map { it.value } })
        assertEquals(Gender.Male, next.measurementFlows.selection.value)
        until { next.recommendationViewModel.uiState.value is SuccessResult }
        assertEquals(listOf(MeasurementStep.Recommendation), next.stepHistoryFlow.value)
        next.reportYourSize("L")
        assertEquals("tee-01" to "L", yourSize)
    }

    @Test
    fun aShoeIsSizedFromTheReferenceShoeOfAPromotedBrand() {
        val vm = started("shop-sf", "runner-01")
        val shoes = vm.shoeChartViewModel
        // A footwear product opens on the brand step, and brands load after start-up, so the test
        // waits for them.
        until { shoes.brands.value.isNotEmpty() }
        assertEquals(MeasurementStep.ShoeBrand, vm.currentStep.value)
        assertEquals(listOf("Peak", "Strider", "Urban"), shoes.findBrandsByName(shoes.selections).map { it.name })

        shoes.selectBrand(shoes.brands.value.first { it.name == "Strider" })
        until { shoes.charts.value.isNotEmpty() }
        vm.onContinue()
        until { vm.currentStep.value == MeasurementStep.ShoeSize }
        // Men's charts come first; the reference is a men's EU 42 in the regular width.
        val eu42 = SizeChartHelper.getSizesForSystem(shoes.charts.value, "men", "regular", SizeSystem.EU, null).first { it.value == "42" }
        shoes.selectSize(eu42.id)
        vm.onContinue()
        until { vm.currentStep.value == MeasurementStep.ShoeWidth }
        vm.shoeState.status.value = "regular"

        val shown = vm.continueToRecommendation() as SuccessResult

        assertEquals("42", shown.recommendation.size)
        val sent = server.sizeFinder.queries.single().getJSONObject("questionnaire")
        // The chosen chart entry's id goes out as the first reference shoe id.
        assertEquals(eu42.id, sent.getJSONArray("reference_shoe_ids").getString(0))
    }
}
