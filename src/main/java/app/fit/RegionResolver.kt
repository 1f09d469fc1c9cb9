/*
 * Picks a SizeSystem from the currency first, then the locale, and falls back to EU.
 */
package app.fit

object RegionResolver {
    fun resolve(locale: String?, currency: String?): SizeSystem {
        // Only "US", "UK" or "EU" match, in any case, so "usd" or null falls through to the locale
        // check.
        when (currency?.uppercase()) {
            "US" -> return SizeSystem.US
            "UK" -> return SizeSystem.UK
            "EU" -> return SizeSystem.EU
        }
        // "AU" lowercases to "au" and gives UK, JP comes only from the locale, and an unknown or
        // null locale gives EU.
        return when (locale?.lowercase()) {
            "us" -> SizeSystem.US
            "gb", "au" -> SizeSystem.UK
            "jp" -> SizeSystem.JP
            else -> SizeSystem.EU
        }
    }
}
