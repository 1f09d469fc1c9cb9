/*
 * Renders the info widget under Robolectric and checks its localized texts and its link. The first
 * test uses a locale with its own strings, finds the one SemiBold span in the title and expects it
 * to cover only the number. It then clicks the link and reads the Intent that the click started.
 * The second test uses a locale with no strings of its own and expects the default title and link
 * text.
 */
package com.telretra.widgets.info

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.font.FontWeight
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoWidgetTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun showsLocaleTextsWithBoldNumberAndOpensWebView() {
        compose.setContent { InfoWidgetBuilder.CreateWidget("de", showBorder = true) }

        // "de" has its own title and link; the number comes from the default strings.
        val title = compose.onNodeWithText("Einfache Rücksendung in 3 Schritten", useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].single()
        // `single` throws unless exactly one span has SemiBold weight, so a second bold run would
        // also fail the test.
        val bold = title.spanStyles.single { it.item.fontWeight == FontWeight.SemiBold }
        assertEquals("3", title.text.substring(bold.start, bold.end))

        compose.onNodeWithText("Mehr erfahren").performClick()
        // Robolectric records activity starts on the application shadow instead of launching them.
        // `nextStartedActivity` takes the oldest one recorded, which is the Intent the click
        // produced.
        val started: Intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .nextStartedActivity
        assertEquals("com.telretra.widgets.activities.WebViewActivity", started.component?.className)
        assertEquals("de", started.getStringExtra("com.telretra.widgets.info.EXTRA_LOCALE"))
    }

    @Test
    fun unknownLocaleFallsBackToDefaultStrings() {
        compose.setContent { InfoWidgetBuilder.CreateWidget("fr") }
        compose.onNodeWithText("Returns made easy in 3 steps").assertExists()
        compose.onNodeWithText("Read more").assertExists()
    }
}
