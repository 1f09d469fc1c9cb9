/*
 * Renders the successful recommendation as a centred column: a title and subtitle header, the
 * parsed size result, an optional size scale, a fit-preference tagline and a feedback view. A
 * weighted spacer pins the feedback view to the bottom. Localized labels come from the translation
 * store's overlay flow, while the size data is read from the recommendation view model and the
 * product it exposes.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.ProductCategory
import app.sizing.FitPreferenceState
import app.sizing.SizeLabels
import app.sizing.SizeLabels.sortSizes
import app.sizing2.TranslationStore
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.FitStepState
import valsarel.RecommendationViewModel
import valsarel.SuccessResult
import ui.components.Label

@Composable
fun RecommendationSuccessView(
    recommendationVM: RecommendationViewModel,
    localization: TranslationStore,
    fit: FitPreferenceState,
    fitVM: FitStepState,
    title: String,
    subtitle: String,
    color: Color?,
    onDislike: () -> Unit,
    onNavigateToFit: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The overlay is collected only while the lifecycle is active, and each new value recomposes
    // the view with fresh labels.
    val ui by localization.overlay.collectAsStateWithLifecycle()
    Column(
        modifier
            .fillMaxSize()
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24)
            .padding(bottom = SpacingTokens.spacing32),
        verticalArrangement = Arrangement.spacedBy( SpacingTokens.spacing24 ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(bottom = SpacingTokens.spacing16)
        ) {
            Label(
                text = title, style = TypographyTokens.titleLarge, color = ContentColors.contentPrimary
            )
            Label(
                text = subtitle,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16)
            )
        }
        // computeSizeLabel is called here and again below, so both calls must return the same
        // result for the two displays to agree.
        SizeResultView(
            parsed = recommendationVM.computeSizeLabel(),
            lengthLabel = ui.recommendation.result.length,
            sizeLabel = ui.recommendation.result.size,
        )

        // The scale appears only when the parsed label has exactly one dimension and uiState holds
        // a SuccessResult, otherwise sizeLabel is null and the scale is skipped. The localized
        // size is preferred: if sizeLocalized is empty and size is "M", then "M" is resolved
        // against the product's market and size locale.
        val sizeLabel = recommendationVM.computeSizeLabel()?.takeIf { it.dimensionCount == 1 }?.let {
            val result = recommendationVM.uiState.value as? SuccessResult
            result?.recommendation?.let {
                SizeLabels.resolveSize(it.sizeLocalized.ifEmpty { it.size }, recommendationVM.product?.market, recommendationVM.product?.sizeLocale).parsed
            }
        }

        if(sizeLabel != null) {
            SizeIndicatorView(
                (recommendationVM.product?.sizeDimensions ?: emptyMap()).keys.map {
                    SizeLabels.resolveSize(it, recommendationVM.product?.market, recommendationVM.product?.sizeLocale).parsed
                }.let { sortSizes(it) },
                sizeLabel,
                (recommendationVM.uiState.value as? SuccessResult)?.recommendation?.takeIf { it.sizeSecondary.length > 0 }?.let {
                    SizeLabels.resolveSize(it.sizeSecondaryLocalized.ifEmpty { it.sizeSecondary }, recommendationVM.product?.market, recommendationVM.product?.sizeLocale).parsed
                },
                color,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing24)
            )
        }
        // Footwear results leave out the fit-preference tagline.
        if (recommendationVM.category != ProductCategory.Footwear) {
            FitPreferenceTagline(
                fit = fit,
                fitVM = fitVM,
                localization = localization,
                onNavigate = onNavigateToFit
            )
        }
        // flexible spacer to push feedback to the bottom
        Spacer(Modifier.weight(1f))
        FeedbackView(
            recommendationVM = recommendationVM,
            localization = localization,
            onDislike = onDislike
        )
    }
}
