package com.telretra.widgets.evnotro

import android.app.Application
import android.content.pm.ApplicationInfo
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

/** The size finder as a host places it: EvnoTroWidget against the stub server, one test a job. */
@RunWith(RobolectricTestRunner::class)
class EvnoTroWidgetTest {
    @get:Rule
    val compose = createComposeRule()
    private val server = StubServer().start()
    private val events = mutableListOf<String>()

    init {
        // Events are sent only from an app that is not debuggable.
        ApplicationProvider.getApplicationContext<Application>().applicationInfo.let { it.flags = it.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv() }
    }

    @After
    fun close() = server.close()

    private val callbacks = EvnoTroCallbacks(
        onVisible = { events += "visible" }, onOpen = { events += "open" }, onClose = { events += "close" },
        onRender = { events += "render" }, onError = { events += "error ${it.javaClass.simpleName}" },
        onRecommendation = { size, _ -> events += "recommendation $size" },
        onYourSizeRecommendation = { _, size -> events += "your size $size" },
        onAddToCart = { sku, size, _ -> events += "cart $sku $size" },
    )

    private fun show(product: String? = "tee-01", client: String = "shop-sf", locale: String = "en", consent: EvnoTroConsent = EvnoTroConsent(),
                     overrides: EvnoTroWidgetOverrides = EvnoTroWidgetOverrides(), productType: String? = null) =
        compose.setContent {
            EvnoTroWidget(clientId = client, locale = locale, productName = product, productType = productType,
                callbacks = callbacks, overrides = overrides, consent = consent)
        }

    private fun waitFor(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).performClick()

    /** Opens the sheet on its first step. */
    private fun open(button: String = "See your size") {
        waitFor(button)
        tap(button)
        waitFor("Find your size")
    }

    @Test
    fun f1TheButtonShowsForAProductAndRendersOnce() {
        show(product = "tee-01", overrides = EvnoTroWidgetOverrides(text = "Which size?"))
        waitFor("Which size?")
        assertEquals(listOf("render"), events)
    }

    @Test
    fun f3TheSheetOpensAndItsCloseButtonClosesIt() {
        show()
        open()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.waitUntil(5_000) { "close" in events }
        compose.waitForIdle()
        assertEquals(listOf("render", "visible", "open", "close"), events)
        compose.onNodeWithText("See your size").assertIsDisplayed()
    }
}
