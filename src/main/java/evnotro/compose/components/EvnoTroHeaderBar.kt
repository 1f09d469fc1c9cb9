/*
 * Builds the top bar of the measurement flow from view model state. EvnoTroHeaderBar collects
 * navigation, age, localization and account flows, and from them works out the leading control,
 * the step total and the account label. It then hands plain values to EvnoTroHeaderBarContent. The
 * content layer draws a centered progress bar behind a row that holds either a back chevron or the
 * account slot, a flexible spacer, and a close button.
 */
package evnotro.compose.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import app.sizing.MeasurementStep
import app.sizing.FlowRules
import app.sizing2.Accessibility
import app.sizing2.SizeStrings
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import valsarel.SizeFinderViewModel
import ui.components.clickableNoRipple

/**
 * Header bar: a progress indicator or back button, an account slot on the
 * leading side and a close button on the trailing side.
 */
@Composable
fun EvnoTroHeaderBar(
    viewModel: SizeFinderViewModel,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val stepHistory by viewModel.stepHistoryFlow.collectAsStateWithLifecycle()
    val currentStep by viewModel.currentStep.collectAsStateWithLifecycle()
    val age by viewModel.measurementFlows.age.collectAsStateWithLifecycle()
    val translations by viewModel.localization.overlay.collectAsStateWithLifecycle()

    val isAuthenticated by viewModel.accountManager.isLoggedIn.collectAsStateWithLifecycle()
    val profileSummaries by viewModel.accountManager.profiles.collectAsStateWithLifecycle()
    val activeProfileId by viewModel.accountManager.selectedId.collectAsStateWithLifecycle()
    val customName by viewModel.accountManager.customName.collectAsStateWithLifecycle()

    // The size check guards the index, and the back button shows only on Fit when the
    // second-to-last history entry is Recommendation, e.g. history [X, Recommendation, Y].
    val showBackButton = currentStep == MeasurementStep.Fit &&
            stepHistory.size >= 2 &&
            stepHistory[stepHistory.size - 2] == MeasurementStep.Recommendation

    // Progress is hidden on Recommendation and Reset and whenever the back button shows, so the
    // two never appear together.
    val showProgressIndicator = currentStep != MeasurementStep.Recommendation &&
            currentStep != MeasurementStep.Reset &&
            !showBackButton

    val activeProfile = profileSummaries.firstOrNull { it.id == activeProfileId }
    // For the default profile a non-null customName wins over the stored name; with no matching
    // active profile the label is null, so no initial is shown.
    val activeAccountLabel = activeProfile?.let {
        if (it.defaultProfile) customName ?: it.name else it.name
    }
    // Index is 0 for no profile or the default one, otherwise the 1-based position among
    // non-default profiles: with non-default [p3, p7] and p7 active, indexOfFirst gives 1, so 2; a
    // miss (-1) falls back to 0.
    val customSelectedIndex = if (activeProfile == null || activeProfile.defaultProfile) 0
    else profileSummaries.filterNot { it.defaultProfile }
        .indexOfFirst { it.id == activeProfile.id }
        .let { it.takeIf { idx -> idx >= 0 }?.plus(1) ?: 0 }

    // Recomputes only when history, current step or age change; garment type and recommendations
    // are read through .value, so a change to them alone does not update the total. Age that is
    // not an integer counts as 15, and more than one recommendation selects the quiz step set.
    val totalSteps = remember(stepHistory, currentStep, age) {
        val garmentType = viewModel.garmentTypeFlow.value
        val gender = viewModel.measurementFlows.gender.value
        val ageIntValue = viewModel.measurementFlows.age.value.toIntOrNull() ?: 15
        val isQuiz = viewModel.shoeChartViewModel.recommendations().size > 1
        FlowRules.requiredSteps(garmentType, ageIntValue, isQuiz).size
    }

    val accessibility = translations.accessibility
    // Keyed on the view model so the same handler instance is passed as onBack across
    // recompositions.
    val backHandler = remember(viewModel) { BackPressHandler(viewModel) }

    EvnoTroHeaderBarContent(
        path = stepHistory,
        showProgress = showProgressIndicator,
        showBack = showBackButton,
        onBack = backHandler,
        onClose = onClose,
        modifier = modifier,
        total = totalSteps,
        accessibility = accessibility,
        leadingSlot = {
            val navigateToLogin = remember(viewModel) { NavigateToLoginAction(viewModel) }
            val navigateToAccounts = remember(viewModel) { AccountOverlayAction(viewModel) }
            val selectProfile = remember(viewModel) { ProfileSwitcherAction(viewModel) }
            AccountHeaderView(
                loggedIn = isAuthenticated,
                onLogin = navigateToLogin,
                onOpenAccount = navigateToAccounts,
                onOpenSwitcher = selectProfile,
                name = activeAccountLabel?.firstOrNull()?.toString(),
                colorIndex = customSelectedIndex,
                hasSwitcher = profileSummaries.size > 1
            )
        }
    )
}

/**
 * Takes plain values rather than the view model, with a default total of 6 steps.
 */
@Composable
internal fun EvnoTroHeaderBarContent(
    path: List<MeasurementStep>,
    showProgress: Boolean,
    showBack: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    total: Int = 6,
    accessibility: Accessibility = SizeStrings.appStrings.accessibility,
    leadingSlot: @Composable () -> Unit = {}
) {
    // Box stacks its children, so the centered progress bar is drawn first and the full-size Row
    // lies over it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = SpacingTokens.spacing12),
        contentAlignment = Alignment.Center
    ) {
        if (showProgress) {
            ProgressIndicator(path, total)
        }

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back chevron replaces the leading slot, so account controls are hidden while it
            // shows.
            if (showBack) {
                IconTapTarget(accessibility.backButton, onBack, R.drawable.chevronleft_20)
            } else {
                leadingSlot()
            }
            // The weighted spacer takes the leftover width, pushing the close button to the
            // trailing edge.
            Spacer(modifier = Modifier.weight(1f))
            IconTapTarget(accessibility.closeButton, onClose, R.drawable.close_20)
        }
    }
}

// Progress stays below full until the recommendation step has been reached.
@Composable
private fun ProgressIndicator(path: List<MeasurementStep>, total: Int) {
    // With total 6 and a path of 2 steps the target is 3/6 = 0.5. A path of 5 gives 6/6, which is
    // capped at 0.95, and full only comes once Recommendation is in the path. maxOf keeps a total
    // of 0 from dividing by zero.
    val targetProgress = remember(path, total) {
        if (path.contains(MeasurementStep.Recommendation)) {
            1f
        } else {
            minOf((path.size + 1).toFloat() / maxOf(total, 1), 0.95f)
        }
    }
    // Each new target is approached over 300 ms instead of jumping.
    val animatedProgress by animateFloatAsState(
        targetValue = targetProgress,
        animationSpec = tween(300),
        label = "progress"
    )

    // A 56 by 2 dp coral track with slightly rounded ends; the clip also trims the fill.
    Box(
        modifier = Modifier
            .width(56.dp)
            .height(2.dp)
            .clip(RoundedCornerShape(1.dp))
            .background(ColorPalette.colorCoral),
        contentAlignment = Alignment.TopStart
    ) {
        // The slate fill takes the animated fraction of the track width.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(animatedProgress)
                .background(ColorPalette.colorSlate)
        )
    }
}

@Composable
private fun IconTapTarget(label: String, onClick: () -> Unit, iconRes: Int) {
    // A fixed 32 dp tap area without ripple; the label becomes the icon's content description.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clickableNoRipple(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = label,
            tint = ColorPalette.colorSlate
        )
    }
}
