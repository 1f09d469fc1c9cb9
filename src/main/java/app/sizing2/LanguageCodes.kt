package app.sizing2

fun normalizeLanguage(value: String): String {
    val parts: List<String> = value.split('-')
    val result1 = parts.first()

    // Empty or non-letter first parts, like "" or "x1", become "en".
    if (!lowercasePattern.matches(result1.lowercase())) return "en"

    val result2 = result1.lowercase()

    // Norwegian Bokmål and Nynorsk both map to the generic Norwegian code
    return if (result2 == "nb" || result2 == "nn") "no" else result2
}

val lowercasePattern: Regex = Regex("^[a-z]+$")
