package app.login

import valsarel.EvnoTroViewModel3

/**
 * Each invocation calls completeAccount again on the same session.
 */
class CompleteAccountRef(
    val session: EvnoTroViewModel3,
) : () -> Unit {

    override fun invoke() {
        session.completeAccount()
    }
}
