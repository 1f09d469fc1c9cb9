/*
 * Loads a stored size profile by key and copies its name and bra fields into Compose state held by
 * the caller. run is called from a coroutine. If the load throws, or returns null so that the !!
 * fails, a generic error message is shown and no state changes.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.BraSize
import app.sizing.BraSizeState
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlinx.coroutines.CancellationException

class LoadBraSizeCoroutine(
    private val viewModel: ProfileManager,
    private val key: String,
    private val holder: BraSizeState,
    private val sessionState: State<AccountTranslations>,
    private val nameState: MutableState<String>,
) {
    suspend fun run() {
        val profile = try {
            viewModel.loadSizeProfile(key)!!
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so a cancelled load leaves all state as it was and shows
            // no message.
            throw e
        } catch (t: Throwable) {
            viewModel.showMessage(
                sessionState.value.errors.genericError,
                severity = Severity.Negative
            )
            return
        }
        nameState.value = profile.name;
        if (profile.braSystem != null) {
            val bra = BraSize.findRegionByCode(profile.braSystem);
            // An unknown code leaves the current selectedBraSystem in place instead of clearing it.
            if (bra != null) {
                holder.selectedBraSystem.value = bra;
            }
        }
        // Band and cup are copied even when braSystem is null or not found.
        holder.selectedBandSize.value = profile.braBandSize
        holder.selectedCupSize.value = profile.braCupSize
    }
}
