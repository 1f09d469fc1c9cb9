package evnotro.compose.components

import androidx.lifecycle.viewModelScope
import app.fit.ProductCategory
import app.sizing.FinderAnalyticsEvent
import kotlinx.coroutines.launch
import valsarel.AddToCartState
import valsarel.LoadingSequenceJob
import valsarel.SizeFinderViewModel
import valsarel.SuccessResult

internal class AddToCartReference(private val viewModel: SizeFinderViewModel) : () -> Unit {
    override fun invoke() {
        // Taps during a running loading sequence are ignored. This keeps the event from being
        // tracked twice and a second job from starting.
        if (viewModel.loadState.value != AddToCartState.Idle) {
            return
        }

        // A result that is not a SuccessResult does nothing: no tracking, no callback, no results.
        val result = viewModel.recommendationViewModel.currentResult.value as? SuccessResult
        if (result != null) {
            val recommendation = result.recommendation
            // An empty SKU is passed when the recommendation has no size SKUs.
            val sku = recommendation.sizeSkus?.firstOrNull() ?: ""

            viewModel.analyticsModule.track(
                FinderAnalyticsEvent.AddToCart,
                mapOf("size" to recommendation.size)
            )
            // The size's SKU is the variant to add, named by the size; the answer has no image.
            viewModel.callbacks.onAddToCart?.invoke(sku, recommendation.size, null)

            val productInfo = viewModel.productInfo
            val enableAccount = productInfo?.enableAccount == true

            val shouldShowLoadingView = if (viewModel.garmentTypeFlow.value == ProductCategory.Footwear) {
                val ageGroup = viewModel.shoeState.warning.value
                !viewModel.accountManager.isLoggedIn.value &&
                    enableAccount &&
                    ageGroup != null &&
                    ageGroup != "kids"
            } else {
                // A missing or non-numeric age gives null, which skips the loading view.
                val age = viewModel.measurementFlows.ageFlow.value.toIntOrNull()
                !viewModel.accountManager.isLoggedIn.value &&
                    enableAccount &&
                    age != null &&
                    age >= 18
            }

            if (shouldShowLoadingView) {
                // Loading, the check mark, then the takeover that offers a signed-out adult an
                // account; its close closes the sheet.
                viewModel.loadJob = viewModel.viewModelScope.launch { LoadingSequenceJob(viewModel)() }
                // Returns early: the takeover, not the results, follows the sequence.
                return
            }

            if (viewModel.accountManager.isLoggedIn.value || enableAccount) {
                viewModel.isShowingResults.value = true
            }
        }
    }
}
