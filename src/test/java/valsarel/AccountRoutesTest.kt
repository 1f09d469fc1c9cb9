/*
 * Hosts a NavHost with one destination per route type, and each destination shows its decoded
 * route's toString. A matching text therefore proves that the route's arguments survived encoding
 * and decoding. NavStepController wraps the host's controller, and the test reaches it only
 * through runOnIdle. The steps are pushed in order, then close pops the top one.
 */
package valsarel

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.sizing.MeasurementStep
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account routes as navigation-compose encodes and decodes them, under their serial names. */
@RunWith(RobolectricTestRunner::class)
class AccountRoutesTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun stepsWithArgumentsAreOpenedPushedAndClosedByTheController() {
        // `lateinit` because it is assigned inside setContent and used only after the first
        // composition.
        lateinit var nav: NavStepController
        compose.setContent {
            val controller: NavHostController = rememberNavController()
            nav = NavStepController(controller)
            NavHost(controller, startDestination = AccountHomeRoute.INSTANCE) {
                composable<AccountHomeRoute> { Text("home") }
                composable<Details> { Text("Details") }
                composable<ProfileDetail> { Text(it.toRoute<ProfileDetail>().toString()) }
                composable<RemoveProfile> { Text(it.toRoute<RemoveProfile>().toString()) }
                composable<ProfileFlowStep> { Text(it.toRoute<ProfileFlowStep>().toString()) }
                composable<ProfileFeetStep> { Text(it.toRoute<ProfileFeetStep>().toString()) }
            }
        }
        compose.onNodeWithText("home").assertExists()

        val steps = listOf(
            Details.INSTANCE, ProfileDetail("sp 1/2", 3), RemoveProfile("sp-2"),
            ProfileFlowStep("sp-3", MeasurementStep.entries.last()), ProfileFeetStep("sp-4"),
        )
        for (step in steps) {
            // Runs the push on the UI thread once composition is idle, and the finder that follows
            // waits for the new destination.
            compose.runOnIdle { nav.push(step) }
            compose.onNodeWithText(step.toString()).assertExists()
        }
        // The route pattern is the serial name with the id as a path argument.
        assertEquals(
            "com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileFeet/{id}",
            nav.navController.currentDestination?.route,
        )
        compose.runOnIdle { nav.close() }
        // Closing pops ProfileFeetStep, leaving ProfileFlowStep (steps[3]) on top.
        compose.onNodeWithText(steps[3].toString()).assertExists()
    }
}
