/*
 * Fills the gender choice and the date fields from existing values, but only when the user has not
 * set those fields yet.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.Gender

fun DateFieldsParseEffect(
    selectedIndex: MutableState<Int?>,
    selected: State<Gender>,
    monthIndex: MutableState<Int?>,
    day: MutableState<String>,
    year: MutableState<String>,
    dateText: State<String?>
) {
    // Prefill gender
    if (selectedIndex.value == null) {
        selectedIndex.value = genderOptions.indexOf(selected.value).takeIf { it >= 0 }
    }

    // Prefill date
    val dateStr = dateText.value
    if (monthIndex.value == null && day.value.isEmpty() && year.value.isEmpty() && dateStr != null) {
        // The date must be in year-month-day order: "1990-07-15" gives year "1990", monthIndex 6
        // and day "15". Any other part count fills nothing.
        val parts = dateStr.split("-")
        if (parts.size == 3) {
            year.value = parts[0]
            val monthNum = parts[1].toIntOrNull()
            // A non-numeric or out-of-range month leaves monthIndex null, but year and day are
            // still filled.
            if (monthNum != null && monthNum in 1..12) {
                monthIndex.value = monthNum - 1
            }
            day.value = parts[2]
        }
    }
}
