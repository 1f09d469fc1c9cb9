package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing.MeasureUtils
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException

class WeightConversionLambda(private val repository: ProfileManager, private val accountId: String, private val appState: State<AccountTranslations>, private val primaryValueState: MutableState<String>, private val secondaryValueState: MutableState<String>, private val convertedAState: MutableState<String>, private val convertedBState: MutableState<String>, private val poundsState: MutableState<String>) {
    // Error display function
    private fun showError() { repository.showMessage(appState.value.errors.message, severity = Severity.Negative) }

    suspend operator fun invoke() {
        // Load the size profile; on failure show an error and stop
        val sizeProfile = try {
            repository.loadSizeProfile(accountId)!!
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Handle error exceptions
            showError()
            // Returning here leaves every state with its earlier value.
            return
        }
        // Update profile fields with metric values
        sizeProfile.height?.let { primaryValueState.value = it.toInt().toString() }
        sizeProfile.weight?.let { secondaryValueState.value = it.toInt().toString() }
        // Reads the state, not the profile, so a null height still converts the value already
        // shown; non-numeric text leaves feet and inches unchanged.
        primaryValueState.value.toIntOrNull()?.let {
            val feetInches = MeasureUtils.toFeetInches(it)
            convertedAState.value = feetInches.feet.toString()
            convertedBState.value = feetInches.inches.toString()
        }
        // Example: 70 kg × 2.20462 = 154.32, rounded to "154".
        secondaryValueState.value.toIntOrNull()?.let {
            // Update kg to lb conversion
            poundsState.value = (it * 2.20462).roundToInt().toString()
        }
    }
}
