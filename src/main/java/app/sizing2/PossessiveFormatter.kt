/*
 * Forms a possessive name: trim it, cap it at twelve characters, then add a locale-specific
 * suffix.
 */
package app.sizing2

/**
 * Builds the possessive form of a name for a locale.
 */
object PossessiveFormatter {
    val endsWithS = Regex("s$", RegexOption.IGNORE_CASE)
    val endsWithSibilantDe = Regex("[sxzß]$", RegexOption.IGNORE_CASE)
    val endsWithSibilantNl = Regex("[sxz]$", RegexOption.IGNORE_CASE)

    fun toPossessive(name: String, locale: String): String {
        var trimmed = name.trim()

        // Shorten long names
        val maxLength = 12
        // A 14-letter name keeps 12 letters plus "...", so the suffix rules see the final dot.
        if (trimmed.length > maxLength) {
            trimmed = trimmed.take(maxLength) + "..."
        }

        // Names that are only whitespace return empty, with no suffix.
        if (trimmed.isEmpty()) return trimmed

        // Locale matching is exact, so codes like "en-US" return the name without a suffix.
        return when (locale) {
            "nb", "nn", "no", "sv", "da" -> if (!endsWithS.containsMatchIn(trimmed)) "${trimmed}s" else trimmed
            "en" -> if (endsWithS.containsMatchIn(trimmed)) "$trimmed’" else "$trimmed’s"
            "nl" -> if (endsWithSibilantNl.containsMatchIn(trimmed)) "$trimmed’" else "${trimmed}s"
            "de" -> if (endsWithSibilantDe.containsMatchIn(trimmed)) "$trimmed’" else "${trimmed}s"
            else -> trimmed
        }
    }
}
