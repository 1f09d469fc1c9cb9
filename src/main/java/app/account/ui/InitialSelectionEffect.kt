/*
 * Fills the gender choice and the age text from a stored size profile, only where each field is
 * still empty. A null entry changes nothing.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.findProfile
import app.fit.SizeProfileSummary

fun InitialSelectionEffect(
    entry: SizeProfileSummary?,
    selectedIndex: MutableState<Int?>,
    amountText: MutableState<String>
) {
    entry ?: return

    // Prefill gender
    if (selectedIndex.value == null) {
        val gender = findProfile(entry.gender)
        // An unmatched gender gives null instead of -1, so no option appears selected.
        selectedIndex.value = sizeProfileGenderOptions.indexOf(gender).takeIf { it >= 0 }
    }

    // Prefill age
    val age = entry.age
    if (amountText.value.isEmpty() && age != null) {
        amountText.value = age.toInt().toString()
    }
}
