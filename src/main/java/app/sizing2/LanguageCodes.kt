package app.sizing2

fun normalizeLanguage(value: String): String {
    val parts: List<String> = value.split('-')
    val primarySubtag = parts.first()

    // Empty or non-letter first parts, like "" or "x1", become "en".
    if (!lowercasePattern.matches(primarySubtag.lowercase())) return "en"

    val languageCode = primarySubtag.lowercase()

    // Norwegian Bokmål and Nynorsk both map to the generic Norwegian code
    return if (languageCode == "nb" || languageCode == "nn") "no" else languageCode
}

val lowercasePattern: Regex = Regex("^[a-z]+$")
