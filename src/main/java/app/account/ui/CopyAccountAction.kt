package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing2.AccountTranslations
import com.telretra.widgets.R
import evnotro.theme.ColorPalette
import ui.components.Severity
import kotlinx.coroutines.CancellationException

suspend fun CopyAccountAction(
    accountVM: valsarel.ProfileManager,
    key: String,
    onAccountCopied: ((String) -> Unit)?,
    onBack: () -> Unit,
    uiState: State<AccountTranslations>,
    isCopyBusy: MutableState<Boolean>,
) {
    try {
        val newId = accountVM.addProfile(key)
        accountVM.showMessage(
            text = uiState.value.sizeProfile.addSizeProfile.success,
            icon = R.drawable.checkmark_16,
            background = ColorPalette.colorSky,
        )
        // invoke returns Unit, so onBack runs only when no callback is given.
        onAccountCopied?.invoke(newId)
            ?: onBack()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        accountVM.showMessage(
            text = uiState.value.errors.copyFailed,
            severity = Severity.Negative
        )
    } finally {
        // The busy flag is reset after both success and failure.
        isCopyBusy.value = false
    }
}
