package app.account.ui

import kotlin.jvm.internal.FunctionReferenceImpl
import valsarel.AccountNavStep
import valsarel.NavStepController

/**
 * Bound reference to navController.push with arity 1. The string is push's JVM method signature.
 */
class AccountNavPushReference(navController: NavStepController) :
    FunctionReferenceImpl(
        1,
        navController,
        NavStepController::class.java,
        "push",
        "push(Lcom/telretra/widgets/evnotro/viewmodels/AccountNavStep;)V",
        0,
    ),
    Function1<AccountNavStep, Unit> {
    override fun invoke(p0: AccountNavStep) = (receiver as NavStepController).push(p0)
}
