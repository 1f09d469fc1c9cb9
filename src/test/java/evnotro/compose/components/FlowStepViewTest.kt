/*
 * Checks that a body measurement step shows the prompt with the person's name and writes a default
 * value into the shared FlowState without any tap. It then checks that tapping an option replaces
 * that value with the option's key. `waitForIdle` lets the writes made during composition land
 * before the state is read.
 */
package evnotro.compose.components

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.sizing.FlowState
import app.sizing.Gender
import app.sizing.MeasurementStep
import app.sizing2.TranslationStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlowStepViewTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun bodyStepStoresAverageByDefaultAndThePickedOptionsKey() {
        val flowState = FlowState()
        compose.setContent {
            FlowStepView(MeasurementStep.ShoulderWidth, flowState, Gender.Male, null, TranslationStore("en"), "Anna")
        }
        compose.onNodeWithText("Define Anna’s shoulder width to help us identify the perfect fit").assertIsDisplayed()
        compose.waitForIdle()
        assertEquals("average", flowState.valueForStep(MeasurementStep.ShoulderWidth))

        // Scrolls the option into view first, so the click lands on a displayed node.
        compose.onNodeWithText("Slimmer").performScrollTo().performClick()
        compose.waitForIdle()
        // The stored value is the lowercase key, not the option's label.
        assertEquals("slimmer", flowState.selectedShoulderWidth.value)
    }
}
