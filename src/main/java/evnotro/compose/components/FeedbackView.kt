package evnotro.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing.FinderAnalyticsEvent
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import com.telretra.widgets.R
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.RecommendationViewModel
import ui.components.Label

@Composable
fun FeedbackView(
    recommendationVM: RecommendationViewModel,
    localization: TranslationStore,
    onDislike: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val overlayState =
        localization.overlay.collectAsStateWithLifecycle()
    val recommendationState =
        recommendationVM.result.collectAsStateWithLifecycle()
    val loadingState = recommendationVM.loading.collectAsStateWithLifecycle()
    // The message shows when the result equals true or while loading, so a false or absent result
    // with no load in progress shows the buttons.
    val showThanks = recommendationState.value == true || loadingState.value
    // Starts false, so the message is visible when the thanks branch first appears.
    val thanksHidden = remember { mutableStateOf(false) }

    // Keyed on showThanks, so each flip cancels the running effect and starts a new one.
    LaunchedEffect(showThanks) {
        HideThanksAfterDelay(showThanks, thanksHidden)
    }

    if (showThanks) {
        // The message fades out once thanksHidden becomes true.
        AnimatedVisibility(
            visible = !thanksHidden.value,
            modifier = modifier,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            FeedbackMessage(overlayState = overlayState)
        }
    } else {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top,
        ) {
            FeedbackButton(
                icon = painterResource(R.drawable.thumbsup_16),
                label = "Like",
                onClick = { submitLike(recommendationVM) },
            )

            FeedbackButton(
                icon = painterResource(R.drawable.thumbsdown_16),
                label = "Dislike",
                onClick = { submitDislike(recommendationVM, onDislike) },
            )
        }
    }
}

@Composable
private fun FeedbackMessage(overlayState: State<EvnoTroTranslations>) {
    val overlay =
        overlayState.value.feedback.thanks

    Label(
        text = overlay.text,
        style = TypographyTokens.headlineLarge,
        color = ContentColors.contentSecondary,
    )
}

/**
 * Submits a "like" (thumbs-up) to the recommendation view model and analytics tracker.
 *
 * @param recommendationVM The view model used to store and manage recommendation state.
 */
private fun submitLike(recommendationVM: RecommendationViewModel) {
    recommendationVM.mutableResult.value = true
    // Feedback is sent as the string "1" for like and "0" for dislike, under one event type.
    recommendationVM.tracker.track(
        FinderAnalyticsEvent.FeedbackSubmit,
        mapOf("feedback" to "1"),
    )
}

/**
 * Submits a "dislike" (thumbs-down) to the recommendation view model, analytics tracker,
 * and triggers the provided dislike callback.
 *
 * @param recommendationVM The view model used to store and manage recommendation state.
 * @param onDislike Callback to be executed when the user dislikes the recommendation.
 */
private fun submitDislike(recommendationVM: RecommendationViewModel, onDislike: () -> Unit) {
    recommendationVM.mutableResult.value = false
    recommendationVM.tracker.track(
        FinderAnalyticsEvent.FeedbackSubmit,
        mapOf("feedback" to "0"),
    )
    // The callback runs only after the result is set and the event is tracked.
    onDislike()
}
