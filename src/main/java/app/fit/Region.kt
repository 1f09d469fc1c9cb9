package app.fit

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
