/*
 * Lists eight bra sizing systems with their codes, and offers two lookups that treat a code
 * differently. findRegionByCode matches any of the eight exactly and returns null otherwise.
 * parseRegion only ever returns US or EU. BraSizeState.setUnit goes through parseRegion.
 */
package app.fit

/**
 * The bra sizing systems; [code] is how profiles and the saved form name them.
 */
enum class BraSize(val code: String) {
    EU("EU"),
    US("US"),
    FR("FR"),
    IT("IT"),
    UK("UK"),
    AU("AU"),
    ES("ES"),
    BE("BE");

    companion object {
        /** The systems offered in the bra size step. */
        val sizes: List<BraSize> = entries

        /**
         * Exact, case-sensitive match on code; no match returns null.
         */
        fun findRegionByCode(code: String?): BraSize? = BraSize.entries.find { it.code == code }

        /**
         * Case-insensitive, and anything unrecognised, including null, falls back to EU.
         */
        fun parseRegion(value: String?): BraSize = when (value?.lowercase()) {
            "us" -> BraSize.US
            "eu" -> BraSize.EU
            else -> BraSize.EU
        }
    }
}
