/*
 * Reports a shown recommendation when the recommendation view model holds a SuccessResult: the
 * optional onRecommendation callback gets the size and an empty confidence, and analytics tracks
 * both sizes.
 */
package evnotro

import app.sizing.FinderAnalyticsEvent
import valsarel.SizeFinderViewModel
import valsarel.SuccessResult

internal class RecommendationShownFunctionRef(private val receiver: SizeFinderViewModel) :
        () -> Unit {
    override operator fun invoke() {
        // Any other ui state returns early, so neither the callback nor the event fires.
        val result = (this.receiver.recommendationViewModel.uiState.value as? SuccessResult)?.recommendation ?: return
        // The answer carries no confidence, so the callback gets an empty one.
        this.receiver.callbacks.onRecommendation?.invoke(result.size, "")
        this.receiver.analyticsModule.track(FinderAnalyticsEvent.Recommendation, mapOf("size" to result.size,
                "size_secondary" to result.sizeSecondary))
    }
}
