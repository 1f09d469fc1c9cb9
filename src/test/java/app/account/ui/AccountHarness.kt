/*
 * Test support that starts a stub server, builds finder view models in a private ViewModelStore,
 * and shows the account overlay with compose so tests can find, click and fill its nodes. A test
 * calls finder or signedIn first, then show, then text, click and field. These pump the
 * Robolectric main looper and the compose clock together in 50 ms steps, so view-model work and
 * view animations advance side by side. close must run after each test: it dismisses the overlays,
 * clears the store and stops the server.
 */
package app.account.ui

import android.app.Application
import android.os.Looper
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.login.LoginFlowView
import app.login.StartOtpFunction
import app.sizing2.TranslationStore
import com.telretra.widgets.evnotro.EvnoTroCallbacks
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import java.time.Duration
import kotlinx.coroutines.test.StandardTestDispatcher
import valsarel.AccountHomeRoute
import valsarel.SizeFinderViewModel
import valsarel.EvnoTroViewModels
import valsarel.NavStepController

/** The stub server, the finder's view model as the widget builds it, and the account overlay as the widget hosts it. */
class AccountHarness(val compose: ComposeContentTestRule) : AutoCloseable {
    val server = StubServer().start()
    val consumer = server.consumer
    val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = ViewModelStore()

    /**
     * Every finder made here, so close can dismiss each one's overlay.
     */
    private val finders = mutableListOf<SizeFinderViewModel>()

    /**
     * The key joins the client with the store's current key count, so each call makes a new view
     * model, even for the same client. For example, the first "shop-sf" finder is keyed
     * "shop-sf|0" and a second one "shop-sf|1".
     */
    fun finder(client: String): SizeFinderViewModel = ViewModelProvider(
        store,
        EvnoTroViewModels.viewModelFactory(
            app, client, "en", null, null, null, null, null, null, EvnoTroEnvironment.Production,
            false, false, EvnoTroCallbacks(), TranslationStore("en"),
        ),
    )["$client|${store.keys().size}", SizeFinderViewModel::class.java].also { finders += it }

    /** A finder signed in to a known account through the login view model, with the code the stub made. */
    fun signedIn(client: String, email: String = "ana@shop.example"): SizeFinderViewModel {
        // The account is added only when it is missing, so a test can add it first with other
        // details.
        if (consumer.accounts[email] == null) consumer.addAccount(email, "Ana", "Lopez", "female", "1990-04-02")
        val vm = finder(client)
        val login = vm.loginFlowViewModel
        login.emailInput.value = email
        StartOtpFunction(login)()
        // Waits for both the stub's recorded code and the end of the request before the digits are
        // entered.
        until { consumer.codes[email] != null && !login.loadingFlow.value }
        // Each character of the code becomes one digit cell's value.
        login.codeDigits.value = consumer.codes.getValue(email).map { it.toString() }
        login.verifyOtp()
        // The welcome message is the last thing the sign-in does before it settles.
        until { vm.accountManager.activeMessage.value != null }
        vm.accountManager.clearMessage()
        return vm
    }

    /** Runs the main looper until [done], for work the view models do outside composition. */
    fun until(done: () -> Boolean) {
        // Polls with a 10 s limit. Each pass idles the looper and advances the compose clock by 50
        // ms, then sleeps 5 ms of real time so work on other threads, such as stub replies, can
        // complete.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(5)
        }
    }

    fun show(vm: SizeFinderViewModel) = compose.setContent { Overlay(vm) }

    fun text(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // This is a lambda, so each call queries the current tree. The true argument searches the
        // unmerged tree.
        val nodes = { compose.onAllNodes(hasText(text, substring), true) }
        waitFor("\"$text\"") { nodes().fetchSemanticsNodes().isNotEmpty() }
        // Several nodes may match; the first one is returned.
        return nodes()[0]
    }

    /**
     * Uses until rather than waitFor, so a timeout fails with the plain "timed out" message.
     */
    fun gone(text: String) = until { compose.onAllNodes(hasText(text), true).fetchSemanticsNodes().isEmpty() }

    /** Clicks [text] and lets the page transition it may start run out (700 ms). */
    fun click(text: String, substring: Boolean = false) {
        text(text, substring).performClick()
        // 750 ms is 15 steps of 50 ms, enough to cover a 700 ms transition.
        settle(750)
    }

    /** Lets [ms] pass for the view models (main looper) and the views (compose clock). */
    fun settle(ms: Long) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        compose.mainClock.advanceTimeBy(50)
    }

    /** Waits for [what] to show, failing with the texts that do show. */
    private fun waitFor(what: String, shows: () -> Boolean) = try {
        until(shows)
    } catch (e: IllegalStateException) {
        val shown = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), true)
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }
        throw AssertionError("$what is not among $shown")
    }

    fun field(index: Int = 0): SemanticsNodeInteraction {
        // Counts nodes that accept text input, so index 1 needs at least two of them on screen.
        waitFor("text field $index") { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
        return compose.onAllNodes(hasSetTextAction())[index]
    }

    override fun close() {
        // A focused field left on screen (its blinking cursor) would keep the next test's compose from idling.
        if (finders.isNotEmpty()) {
            finders.forEach { it.dismissAccountOverlay() }
            // Waits until no text field remains anywhere on screen.
            until { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        }
        // Clears the view models, then idles the looper so any work they post runs before the
        // server closes.
        store.clear()
        shadowOf(Looper.getMainLooper()).idle()
        server.close()
    }
}

/**
 * A compose rule whose effects resume on the test's thread, as they resume on the main thread in
 * an app (the default rule resumes them on whichever thread a network call ends).
 */
@OptIn(ExperimentalTestApi::class)
fun accountComposeRule() = createComposeRule(StandardTestDispatcher())

/** The account overlay's content as EvnoTroWidget's sheet shows it: the login flow, or the account pages in a NavHost. */
@Composable
fun Overlay(vm: SizeFinderViewModel) {
    // Shows nothing while the overlay is closed and the login flow while refreshing. Otherwise it
    // shows a NavHost that starts on the selected option or on the account home.
    val active by vm.accountOverlayOpenFlow.collectAsStateWithLifecycle()
    val isRefreshing by vm.isRefreshingFlow.collectAsStateWithLifecycle()
    val option by vm.selectedOptionFlow.collectAsStateWithLifecycle()
    val isSyncing by vm.accountManager.isSyncingFlow.collectAsStateWithLifecycle()
    // Once the account manager starts syncing, the overlay dismisses itself.
    LaunchedEffect(isSyncing) { if (isSyncing) vm.dismissAccountOverlay() }
    val dismiss = vm::dismissAccountOverlay
    Box {
        if (!active) Unit
        else if (isRefreshing) {
            LoginFlowView(vm.loginFlowViewModel, vm.accountManager, vm.localization, false, null, dismiss)
        } else {
            val navController = rememberNavController()
            val nav = remember(navController) { NavStepController(navController) }
            // The start is remembered per nav controller, so later option changes do not move the
            // graph's start destination.
            val start = remember(navController) { option ?: AccountHomeRoute.INSTANCE }
            NavHost(navController, start) {
                composable<AccountHomeRoute> {
                    AccountOverlay(vm.accountManager, vm.localization, nav, dismiss,
                        onBack = if (navController.previousBackStackEntry != null) ({ navController.popBackStack() }) else null)
                }
                addDestinations(vm.accountManager, vm.shoeChartViewModel, vm.measurementFlows, vm.localization, nav, dismiss)
            }
        }
        // The toast overlay sits inside the Box but outside the if, so messages still show while
        // the overlay is closed.
        AccountToastOverlay(accountVM = vm.accountManager)
    }
}
