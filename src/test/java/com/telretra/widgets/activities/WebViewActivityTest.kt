/*
 * Launches WebViewActivity with and without a locale extra and reads the URL it loaded, using
 * Robolectric's WebView shadow. The info page's lang parameter follows the extra and falls back to
 * "en". The first test also taps the single clickable Compose node and checks that the activity is
 * finishing. An empty compose rule is used because the activity sets its own content.
 */
package com.telretra.widgets.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun loadedUrl(intent: Intent): String {
        // use closes the scenario once the URL has been read, even if a check inside throws.
        ActivityScenario.launch<WebViewActivity>(intent).use { scenario ->
            compose.waitForIdle()
            var url = ""
            // The WebView sits somewhere in the window's view tree, so it is searched for from the
            // decor view. The !! fails the test if none is found.
            scenario.onActivity { url = shadowOf(findWebView(it.window.decorView)!!).lastLoadedUrl }
            return url
        }
    }

    /**
     * Depth-first, returning the first WebView found.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun loadsInfoPageInTheGivenLocaleAndCloses() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, WebViewActivity::class.java)
            .putExtra("com.telretra.widgets.info.EXTRA_LOCALE", "de")
        ActivityScenario.launch<WebViewActivity>(intent).use { scenario ->
            compose.waitForIdle()
            scenario.onActivity {
                assertEquals(
                    "https://modules.vendor.example/html/overlays/info?lang=de",
                    shadowOf(findWebView(it.window.decorView)!!).lastLoadedUrl,
                )
            }
            // onNode requires exactly one match, so the page must offer only one clickable node,
            // and tapping it closes the activity.
            compose.onNode(hasClickAction()).performClick()
            compose.waitForIdle()
            var finishing = false
            scenario.onActivity { finishing = it.isFinishing }
            assertTrue(finishing)
        }
    }

    @Test
    fun withoutLocaleExtraLoadsEnglish() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals(
            "https://modules.vendor.example/html/overlays/info?lang=en",
            loadedUrl(Intent(context, WebViewActivity::class.java)),
        )
    }
}
