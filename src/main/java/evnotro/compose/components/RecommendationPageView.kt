/*
 * Shows the recommendation step by watching the view model's UI state and the translation overlay,
 * then choosing a loading, success, no-size or error view. The title and subtitle come from
 * overlay templates, filled in with the size name when one is given. On success it reports each
 * distinct recommendation once through the callback. A dislike on the success view opens a bottom
 * sheet; closing it without submitting clears the view model's result, selected size and loading
 * flag, while submitting only hides the sheet.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing.FitPreferenceState
import app.sizing2.PossessiveFormatter
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import valsarel.ErrorState
import valsarel.IdleState
import valsarel.LoadingState
import valsarel.NoSizeResult
import valsarel.RecommendationViewModel
import valsarel.FitStepState
import valsarel.SuccessResult

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecommendationPageView(
    recommendationVM: RecommendationViewModel,
    localization: TranslationStore,
    fit: FitPreferenceState,
    fitVM: FitStepState,
    sizeName: String?,
    color: Color?,
    consumerGroup: String,
    onNavigateToFit: () -> Unit,
    modifier: Modifier = Modifier,
    onRecommendationShown: () -> Unit = {},
) {
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    val uiState by recommendationVM.uiState.collectAsStateWithLifecycle()
    val lang = localization.locale


    // With a size name, "{name}" in the title template becomes that name's possessive form for the
    // current locale, while the subtitle below inserts the name unchanged.
    val title = if (sizeName != null) {
        overlay.recommendation
            .namedTitle
            .replace("{name}", PossessiveFormatter.toPossessive(sizeName, lang))
    } else {
        overlay.recommendation.title
    }

    val subtitle = if (sizeName != null) {
        overlay.recommendation.namedText.replace("{name}", sizeName)
    } else {
        overlay.recommendation.text
    }

    // Sheet visibility is held locally with remember, so it resets whenever this composable leaves
    // composition.
    var showSheet by remember { mutableStateOf(false) }

    when (val state = uiState) {
        // Idle and loading states share one placeholder that fills the available space.
        IdleState, LoadingState -> RecommendationLoadingView(modifier.fillMaxSize())
        is SuccessResult -> {
            val recommendation = state.recommendation

            // Side effects inside composition
            LaunchedEffect(recommendation) {
                // The effect is keyed on the recommendation, so it runs when the success state
                // first appears and again only when an unequal recommendation replaces it, not on
                // every recomposition.
                onRecommendationShown()
            }

            // A dislike only sets the local flag; the sheet is composed after the state branch, so
            // it is drawn over whichever view is showing.
            RecommendationSuccessView(
                color = color,
                title = title,
                subtitle = subtitle,
                onDislike = { showSheet = true },
                onNavigateToFit = onNavigateToFit,
                fit = fit,
                localization = localization,
                fitVM = fitVM,
                recommendationVM = recommendationVM,
                modifier = modifier
            )
        }
        is NoSizeResult -> {
            NoSizePageView(
                reason = state.reason,
                localization = localization,
                fitName = sizeName,
                consumerGroup = consumerGroup,
                modifier = modifier
                )
        }
        is ErrorState -> {
            ErrorPageView(localization = localization, modifier)
        }
    }

    if (showSheet) {
        // Skipping the partially expanded state makes the sheet open straight to full height.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

        // Swiping away or tapping outside resets the same three view-model fields as the sheet's
        // own dismiss callback, so both ways of closing leave it with no result, no selected size
        // and loading off.
        ModalBottomSheet(
            onDismissRequest = {
                recommendationVM.mutableResult.value = null
                recommendationVM.mutableSelectedSize.value    = null
                recommendationVM.mutableLoading.value   = false
                showSheet = false
            },
            sheetState = sheetState,
            containerColor = ColorPalette.colorWhite,
            dragHandle = null
        ) {
            // Submitting only hides the sheet and leaves the view model's fields as the sheet set
            // them.
            ActualSizeProbeSheet(
                localization = localization,
                recommendationVM = recommendationVM,
                onDismiss = {
                    recommendationVM.mutableResult.value = null
                    recommendationVM.mutableSelectedSize.value = null
                    recommendationVM.mutableLoading.value = false
                    showSheet = false
                },
                onSubmitted = {showSheet = false}
            )
        }

    }
}
