/*
 * Bundles overlay returns, labels and actions; its empty companion can take extensions.
 */
package fetch

data class ScoreOverlayTranslations(
    val returns: OverlayReturns,
    val labels: OverlayLabels,
    val actions: Actions
) {
    companion object
}
