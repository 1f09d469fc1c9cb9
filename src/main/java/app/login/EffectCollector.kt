/*
 * Collects Unit events from a flow. On each event it reads the current account translations from
 * state and shows their generic error text as a negative message through the profile manager.
 */
package app.login

import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import kotlinx.coroutines.flow.FlowCollector
import valsarel.ProfileManager
import ui.components.Severity

/** Shows the translated error message as a negative message for each emitted event. */
class EffectCollector(
    val host: ProfileManager,
    val state: State<*>,
) : FlowCollector<Any?> {

    /**
     * state.value is cast to AccountTranslations on every event, so the state must hold that type
     * when an event arrives or the call throws.
     */
    override suspend fun emit(value: Any?) {
        // The emitted value must be Unit, or the cast throws. Its content is otherwise unused.
        @Suppress("UNUSED_VARIABLE")
        val unit = value as Unit
        // Reads the translations at emit time, so each event shows the current general error text.
        host.showMessage((state.value as AccountTranslations).errors.generic, severity = Severity.Negative)
    }
}
