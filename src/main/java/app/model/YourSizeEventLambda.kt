/*
 * Sends a size recommendation to the host callback and to finder analytics, with its primary and
 * secondary sizes. It fires only when a recommendation size was passed, the finder sheet is
 * closed, and the recommendation state is a success.
 */
package app.model

import app.sizing.FinderAnalyticsEvent
import valsarel.SizeFinderViewModel
import valsarel.SuccessResult

internal class YourSizeEventLambda(private val recommendationSize: String?, private val viewModel: SizeFinderViewModel) {
        operator fun invoke() {
            val recommendationSize = recommendationSize ?: return
            if (viewModel.isFinderSheetOpen) {
                return
            }

            val state = viewModel.recommendationViewModel.uiState.value
            if (state is SuccessResult) {
                val recommendation = state.recommendation
                // The size sent here comes from the current state, not from the constructor
                // argument.
                viewModel.callbacks.onYourSizeRecommendation?.invoke(viewModel.productId, recommendation.size)

                viewModel.analyticsModule.onFinderEvent(
                    FinderAnalyticsEvent.YourSizeRecommendation,
                    mapOf(
                        "size" to recommendation.size,
                        "size_secondary" to recommendation.sizeSecondary,
                    )
                )
            }
        }
    }
