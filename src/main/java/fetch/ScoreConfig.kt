/*
 * Carries the fetched list of market strings, which is null when the response lacks that key or
 * holds null.
 */
package fetch

data class ScoreConfig(
    val markets: List<String>?,
) {
    companion object
}
