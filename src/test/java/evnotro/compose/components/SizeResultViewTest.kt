/*
 * Recomposes one SizeResultView as a Compose state value changes, covering its three layouts. A
 * size with text shows pre and the text with spaced dashes. A size without text shows generic and
 * length under their labels only when both exist. Anything else shows nothing. Each finder waits
 * for idle, so a reassignment has recomposed the view before it is checked.
 */
package evnotro.compose.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import app.sizing.ParsedSize
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SizeResultViewTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun textWinsOverNumbersAndNumbersNeedBothGenericAndLength() {
        // Because `parsed` is Compose state, reassigning it below recomposes the content that was
        // set once.
        var parsed by mutableStateOf<ParsedSize?>(
            ParsedSize(pre = "W", text = "M-L", generic = "30", length = "32", dimensionCount = 2)
        )
        compose.setContent { SizeResultView(parsed, lengthLabel = "Length", sizeLabel = "Size") }

        // Text layout: pre above, dashes spaced; generic, length and their labels stay out.
        compose.onNodeWithText("W").assertIsDisplayed()
        compose.onNodeWithText("M - L").assertIsDisplayed()
        // The `or` matcher counts nodes holding either text, so zero means neither the label nor
        // the generic value was drawn.
        compose.onAllNodes(hasText("Length") or hasText("30")).assertCountEquals(0)

        // Numeric layout: both labelled values, and no pre.
        parsed = ParsedSize(pre = "W", generic = "32", length = "34", dimensionCount = 2)
        compose.onNodeWithText("Length").assertIsDisplayed()
        compose.onNodeWithText("34").assertIsDisplayed()
        compose.onNodeWithText("Size").assertIsDisplayed()
        compose.onNodeWithText("32").assertIsDisplayed()
        compose.onAllNodes(hasText("W")).assertCountEquals(0)

        // A generic size without a length (and no text) shows nothing.
        parsed = ParsedSize(generic = "32", dimensionCount = 1)
        // Generic "32" with no length and no text draws neither the value nor its label.
        compose.onAllNodes(hasText("Size") or hasText("32")).assertCountEquals(0)
    }
}
