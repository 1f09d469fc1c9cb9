package ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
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
        var dismissed = 0
        var slop = 0f
        var thresholdPx = 0f
        compose.setContent {
            slop = LocalViewConfiguration.current.touchSlop
            thresholdPx = with(LocalDensity.current) { 24.dp.toPx() }
            Box(Modifier.size(400.dp)) { Toast("Saved", onDismiss = { dismissed++ }) }
        }
        val toast = compose.onNodeWithText("Saved")

        // Past the slop by less than the threshold: the toast springs back.
        toast.performTouchInput { down(center); moveBy(Offset(0f, slop + thresholdPx / 2)); up() }
        compose.waitForIdle()
        assertEquals(0, dismissed)

        // An upward drag never dismisses.
        toast.performTouchInput { down(center); moveBy(Offset(0f, -(slop + thresholdPx * 3))); up() }
        compose.waitForIdle()
        assertEquals(0, dismissed)

        toast.performTouchInput { down(center); moveBy(Offset(0f, slop + thresholdPx * 2)); up() }
        compose.waitForIdle()
        assertEquals(1, dismissed)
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
        assertEquals(1, picked)
        compose.onNodeWithText("in").assertDoesNotExist()
    }
}
