package app.fit

/**
 * The answer to a recommendation query: a [Success] or a [NoSize].
 */
sealed interface ProductResult
