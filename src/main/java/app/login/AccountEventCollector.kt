/*
 * Collects registration failures from the session and hands each one to an EffectCollector holding
 * the profile manager and UI state.
 */
package app.login

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager
import valsarel.LoginViewModel

class AccountEventCollector(
    val session: LoginViewModel,
    val accountVM: ProfileManager,
    val uiState: State<*>,
) : suspend (CoroutineScope) -> Unit {
    // The shared flow never completes, so this suspends until cancelled.
    suspend fun invokeSuspend() {
        // One EffectCollector is built per call and receives each emitted failure.
        session.registrationFailuresFlow.collect(EffectCollector(accountVM, uiState))
    }

    override suspend fun invoke(scope: CoroutineScope) {
        invokeSuspend()
    }
}
