/*
 * Adds a named profile through the view model and shows a success or failure toast. On success it
 * navigates, and in every case it clears the busy flag.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import ui.components.Severity
import kotlinx.coroutines.CancellationException

suspend fun AddProfileAction(
    accountVM: valsarel.ProfileManager,
    profileName: String,
    onProfileAdded: ((String) -> Unit)?,
    onBack: () -> Unit,
    uiState: State<AccountTranslations>,
    isAddBusy: MutableState<Boolean>,
) {
    try {
        val newId = accountVM.addProfile(profileName)
        accountVM.showMessage(
            text = uiState.value.sizeProfile.addSizeProfile.success,
            icon = R.drawable.checkmark_16,
            background = ColorPalette.colorSky,
        )
        // Invoke returns Unit, never null, so onBack runs only when no onProfileAdded callback was
        // supplied.
        onProfileAdded?.invoke(newId)
            ?: onBack()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        accountVM.showMessage(
            text = uiState.value.errors.copyFailed,
            severity = Severity.Negative
        )
    } finally {
        isAddBusy.value = false
    }
}
