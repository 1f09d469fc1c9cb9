package app.sizing

/** Result of stripping href tags from a string. */
data class HrefParseResult(val plainText: String, val linkTexts: List<String>)
