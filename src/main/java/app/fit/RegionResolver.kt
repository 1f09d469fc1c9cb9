package app.fit

object RegionResolver {
    /**
     * A recognised currency code wins over the locale; null or unknown values of both resolve to
     * EU.
     */
    fun resolve(locale: String?, currency: String?): Region {
        when (currency?.uppercase()) {
            "US" -> return Region.US
            "UK" -> return Region.UK
            "EU" -> return Region.EU
        }
        return when (locale?.lowercase()) {
            "us" -> Region.US
            "gb", "au" -> Region.UK
            "jp" -> Region.JP
            else -> Region.EU
        }
    }
}
