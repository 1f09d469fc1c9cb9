package valsarel

import androidx.navigation.NavHostController

class NavStepController(private val navController: NavHostController) {
    /**
     * The step object itself is the route, so its type must be serializable and declared in the
     * graph.
     */
    fun navigateTo(step: NavStep) {
        navController.navigate(step)
    }
}
