package app.sizing2

/**
 * Texts of the shoe brand step: the brand chips, "more" and the searchable list.
 */
data class Brand(
    val title: String,
    val text: String,
    val namedText: String,
    val search: Search,
    val more: String,
    val listLabel: String,
)
