/*
 * Pairs widget returns with widget labels; its empty companion can take extensions.
 */
package fetch

data class ScoreWidgetTranslations(
    val returns: WidgetReturns,
    val labels: WidgetLabels
) {
    companion object
}
