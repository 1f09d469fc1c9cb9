/*
 * Tests three shared input components. The toast test reads the touch slop and a 24 dp threshold
 * in pixels inside composition. Each drag distance adds the slop first, because a drag only starts
 * once it passes the slop. The code test keeps the digits in state that the change callback
 * replaces, so the view sees each update. The menu test opens the unit menu from its label and
 * checks the index reported for the pick.
 */
package ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import evnotro.compose.components.OTPInputView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun toastDismissesOnlyWhenDraggedDownPastItsThreshold() {
        val dismissed = mutableListOf<String>()
        var message by mutableStateOf("Saved")
        // Both values are filled in during composition and read by the gestures below.
        var slop = 0f
        var thresholdPx = 0f
        compose.setContent {
            slop = LocalViewConfiguration.current.touchSlop
            thresholdPx = with(LocalDensity.current) { 24.dp.toPx() }
            // Captured in each composition, so onDismiss reports the message that was on screen
            // when it was dismissed.
            val shown = message
            Box(Modifier.size(400.dp)) { Toast(shown, onDismiss = { dismissed += shown }) }
        }
        val toast = compose.onNodeWithText("Saved")

        // Past the slop by less than the threshold: the toast springs back.
        toast.performTouchInput { down(center); moveBy(Offset(0f, slop + thresholdPx / 2)); up() }
        compose.waitForIdle()
        assertEquals(emptyList<String>(), dismissed)

        // An upward drag never dismisses.
        toast.performTouchInput { down(center); moveBy(Offset(0f, -(slop + thresholdPx * 3))); up() }
        compose.waitForIdle()
        assertEquals(emptyList<String>(), dismissed)

        // The next message in the same slot: a swipe dismisses that one.
        message = "Removed"
        // The slop plus two thresholds is 48 dp past the slop, beyond 24 dp, so "Removed" is
        // dismissed exactly once.
        compose.onNodeWithText("Removed").performTouchInput { down(center); moveBy(Offset(0f, slop + thresholdPx * 2)); up() }
        compose.waitForIdle()
        assertEquals(listOf("Removed"), dismissed)
    }

    @Test
    fun theCodeIsCompleteOnlyWhenEveryCellHoldsADigit() {
        var digits by mutableStateOf(List(4) { "" })
        var completed = 0
        compose.setContent { OTPInputView(digits, isError = false, onDigitsChange = { digits = it }, onComplete = { completed++ }) }
        // Every cell exposes a SetText action, so this collects the four cells in order.
        val cells = compose.onAllNodes(hasSetTextAction())

        cells[3].performTextInput("4")
        // A digit in the last cell alone leaves the other cells empty and does not call
        // onComplete.
        assertEquals(listOf("", "", "", "4") to 0, digits to completed)

        // Pasted into the first cell, the digits fill the rest.
        cells[0].performTextInput("123")
        // "123" typed into cell 0 fills cells 0 to 2. With cell 3 already set, all four cells hold
        // digits and onComplete runs exactly once.
        assertEquals(listOf("1", "2", "3", "4") to 1, digits to completed)
    }

    @Test
    fun unitMenuOpensFromItsLabelAndReportsThePickedIndex() {
        var picked = -1
        compose.setContent {
            InputFieldWithMenu(
                hint = "Height",
                value = "",
                onValueChange = {},
                options = listOf("cm", "in"),
                onOptionSelected = { picked = it },
                label = "cm",
            )
        }
        compose.onNodeWithText("in").assertDoesNotExist()

        compose.onNodeWithText("cm").performClick()
        // Open: the field's own label and the menu's option.
        assertEquals(2, compose.onAllNodesWithText("cm").fetchSemanticsNodes().size)

        compose.onNodeWithText("in").performClick()
        // Index 1 is "in", and the menu closes after the pick.
        assertEquals(1, picked)
        compose.onNodeWithText("in").assertDoesNotExist()
    }
}
