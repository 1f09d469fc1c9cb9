/*
 * Builds a short age label from an optional gender and age, and derives that age in whole years
 * from a year-month-day date string. Both functions return null instead of throwing when input is
 * missing or unusable.
 */
package app.account.ui

import app.fit.Gender
import app.sizing2.AccountTranslations

fun formatAgeLabel(gender: Gender?, years: Int?, translations: AccountTranslations): String? {
    // A null gender falls to the else branch and yields no label.
    val genderLabel = when (gender) {
        Gender.MALE -> translations.genderOptions.male
        Gender.FEMALE -> translations.genderOptions.female
        Gender.NON_BINARY -> translations.genderOptions.nonBinary
        Gender.UNKNOWN -> translations.genderOptions.unknown
        else -> null
    }
    // For example, MALE with 34 gives the male label followed by ", 34", and no gender with no age
    // gives null.
    return when {
        genderLabel != null && years != null -> "$genderLabel, $years"
        genderLabel != null -> genderLabel
        years != null -> years.toString()
        else -> null
    }
}

fun parseAgeYears(isoDate: String?): Int? {
    if (isoDate.isNullOrBlank()) return null
    // A value like "1990-05-17" splits into three numeric parts; any other count of parts returns
    // null.
    val parts = isoDate.split("-")
    if (parts.size != 3) return null

    val year = parts[0].toIntOrNull() ?: return null
    val month = parts[1].toIntOrNull() ?: return null
    val day = parts[2].toIntOrNull() ?: return null

    // runCatching turns impossible dates, such as month 13, into null, and a birth date in the
    // future gives a negative period, which also yields null.
    val years = runCatching {
        val dob = java.time.LocalDate.of(year, month, day)
        java.time.Period.between(dob, java.time.LocalDate.now()).takeUnless { it.isNegative }?.years
    }.getOrNull() ?: return null

    return years.takeIf { it >= 0 }
}
