package valsarel

import androidx.navigation.NavHostController

class NavStepController(val navController: NavHostController) {
    /**
     * The step object itself is the route, so its type must be serializable and declared in the
     * graph.
     */
    fun navigateTo(step: NavStep) {
        navController.navigate(step)
    }

    /** Opens [step] on top of the current one. */
    fun push(step: AccountNavStep) = navigateTo(step)

    /** Opens [step] on top of the current one. */
    fun navigate(step: NavStep) = navigateTo(step)

    /** Closes the current step, back to the one under it. */
    fun close() {
        navController.popBackStack()
    }
}
