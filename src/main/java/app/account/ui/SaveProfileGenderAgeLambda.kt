/*
 * Builds a coroutine body, for passing to launch, that sends the query, the chosen option's
 * apiValue and count to updateProfileGenderAge. Unlike the other save helpers it records no
 * tracking event; success calls action, failure shows the translated error, and loadingState is
 * cleared either way.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager
import ui.components.Severity

private fun SaveProfileGenderAgeLambda(
    repository: ProfileManager,
    query: String,
    index: Int,
    count: Int,
    action: () -> Unit,
    source: State<AccountTranslations>,
    loadingState: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit =
    {
        try {
            // index must be in range for sizeProfileGenderOptions; otherwise the throw ends in the
            // error message.
            repository.updateProfileGenderAge(query, sizeProfileGenderOptions[index].apiValue, count)
            // Runs only after updateProfileGenderAge returns without throwing.
            action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            repository.showMessage(source.value.errors.message, severity = Severity.Negative)
        } finally {
            // Cleared on success and failure alike.
            loadingState.value = false
        }
    }
