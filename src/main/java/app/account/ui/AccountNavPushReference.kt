/*
 * Forwards each pushed AccountNavStep to the wrapped NavStepController, so it can be passed as a
 * plain callback.
 */
package app.account.ui

import valsarel.AccountNavStep
import valsarel.NavStepController

/**
 * Bound reference to navController.push with arity 1.
 */
class AccountNavPushReference(private val navController: NavStepController) : (AccountNavStep) -> Unit {
    override fun invoke(pushedStep: AccountNavStep) = navController.push(pushedStep)
}
