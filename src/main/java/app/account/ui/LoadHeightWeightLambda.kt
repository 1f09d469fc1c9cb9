/*
 * Loads an account's size profile and writes its height and weight into both metric and imperial
 * text states. Metric values are written first, from the profile. Feet, inches and pounds are then
 * derived from whatever the metric states hold, so the order of the steps matters. A failed or
 * null load shows errors.message and stops.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sizing.MeasureUtils
import app.sizing2.AccountTranslations
import valsarel.ProfileManager
import ui.components.Severity
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellationException

class LoadHeightWeightLambda(private val repository: ProfileManager, private val accountId: String, private val appState: State<AccountTranslations>, private val heightCmInput: MutableState<String>, private val weightKgInput: MutableState<String>, private val feetInput: MutableState<String>, private val inchesInput: MutableState<String>, private val poundsState: MutableState<String>) {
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
        sizeProfile.height?.let { heightCmInput.value = it.toInt().toString() }
        // toInt drops the fraction, so a stored 70.9 shows as "70"; a null weight leaves the field
        // unchanged.
        sizeProfile.weight?.let { weightKgInput.value = it.toInt().toString() }
        // Reads the state, not the profile, so a null height still converts the value already
        // shown; non-numeric text leaves feet and inches unchanged.
        heightCmInput.value.toIntOrNull()?.let {
            // Feet and inches come from MeasureUtils.toFeetInches, called with the
            // whole-centimetre value just parsed from the state.
            val feetInches = MeasureUtils.toFeetInches(it)
            feetInput.value = feetInches.feet.toString()
            inchesInput.value = feetInches.inches.toString()
        }
        // Example: 70 kg × 2.20462 = 154.32, rounded to "154".
        weightKgInput.value.toIntOrNull()?.let {
            // Update kg to lb conversion
            poundsState.value = (it * 2.20462).roundToInt().toString()
        }
    }
}
