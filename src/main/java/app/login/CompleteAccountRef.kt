/*
 * Wraps the session's account completion as a no-argument callback.
 */
package app.login

import valsarel.LoginViewModel

class CompleteAccountRef(
    val session: LoginViewModel,
) : () -> Unit {

    override fun invoke() {
        session.completeAccount()
    }
}
