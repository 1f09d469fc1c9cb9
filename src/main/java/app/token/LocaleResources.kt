/*
 * Supplies Android resources for a chosen locale in two ways. setLocale changes a context's own
 * resources in place. forLocale builds a separate configuration context and leaves the original
 * context's resources unchanged.
 */
package app.token

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/** Resources resolved for a widget's own locale rather than the device's. */
object LocaleResources {

    /** Makes the context's resources follow the given locale. */
    fun setLocale(context: Context, locale: Locale) {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    /** The resources for a locale such as "de" or "en_US"; null when it names no language. */
    fun forLocale(context: Context, locale: String): Resources? {
        // Converts an Android-style tag such as "en_US" into the hyphenated "en-US" form that
        // forLanguageTag parses.
        val parsed = Locale.forLanguageTag(locale.replace('_', '-'))
        // An ill-formed tag parses to an empty language, so it returns null rather than resources
        // for a blank locale.
        if (parsed.language.isEmpty()) return null
        val config = Configuration(context.resources.configuration)
        config.setLocale(parsed)
        return context.createConfigurationContext(config).resources
    }
}
