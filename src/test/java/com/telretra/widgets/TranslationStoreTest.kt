/*
 * Checks that TranslationStore lays downloaded texts over the bundled English ones. Only one file
 * is routed, and it holds a single widget text. So that one text is replaced, the widget's other
 * texts stay in English, and the overlay keeps the bundled strings unchanged.
 */
package com.telretra.widgets

import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TranslationStoreTest {
    private val server = StubServer().start()

    @After
    fun close() = server.close()

    @Test
    fun downloadedTextsReplaceTheBundledOnesAndMissingOnesStayEnglish() = runBlocking {
        // Only the Norwegian widget file exists, and it holds one text.
        server.route("GET", "modules\\.sizing\\.example/translations/size-finder/widget/no\\.json") { _, _ ->
            StubServer.Reply(200, """{"widget":{"text":"Finn din størrelse"}}""")
        }
        // The route serves the "no" file, which this "nb-NO" locale is expected to request.
        val store = TranslationStore("nb-NO")

        // coroutineScope returns only after every coroutine that preload starts in this scope has
        // finished, so the values below are final.
        coroutineScope { store.preload(this) }

        assertEquals("Finn din størrelse", store.widget.value.widget.text)
        assertEquals("Your size: {size}", store.widget.value.widget.recommendationText)
        assertEquals(SizeStrings.appStrings, store.overlay.value)
        assertTrue(store.loading.value)
    }
}
