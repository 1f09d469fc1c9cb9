/*
 * Turns a locale string such as "en_US" into the lowercase country "us", or null if it has none.
 */
package app.token

import java.util.Locale

object LocaleUtils {

    fun countryCode(locale: String): String? {
        val country = Locale.forLanguageTag(locale.replace('_', '-')).country
        return if (country.isNotEmpty()) country.lowercase() else null
    }
}
