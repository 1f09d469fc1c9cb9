/*
 * Renders the size-finder overlay. EvnoTroView collects the view model's flows into plain values
 * and passes them, with slot lambdas, to the stateless EvnoTroViewContent. That layout chooses
 * between the login flow and a header, body and footer column. The body shows a spinner, the error
 * page, or the screen that EvnoTroStepDispatcher picks for the current step. Every exit goes
 * through dismissEvnoTro, which clears the recommendation state before any close callback runs.
 */
package evnotro

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.account.ui.AccountToastOverlay
import app.login.LoginFlowView
import app.sizing.FinderAnalyticsEvent
import app.sizing.Gender
import app.sizing.MeasurementStep
import valsarel.SizeFinderViewModel
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.BraSizeStepView
import evnotro.compose.components.ErrorPageView
import evnotro.compose.components.FitStepView
import evnotro.compose.components.ResetPageView
import evnotro.compose.components.RecommendationPageView
import evnotro.compose.components.ShoeSizeStepView
import evnotro.compose.components.EvnoTroActionBar
import evnotro.compose.components.EvnoTroHeaderBar
import evnotro.compose.components.FlowStepView
import evnotro.compose.components.MeasurementsStepView
import evnotro.compose.components.ShoeBrandStepView
import evnotro.compose.components.ShoeWidthStepView
import evnotro.compose.components.mutableFlow
import ui.components.Label
import ui.components.Spinner

/**
 * Collects the view model's flows with lifecycle awareness, so collection pauses while the
 * lifecycle is below STARTED. It passes plain values into EvnoTroViewContent.
 */
@Composable
internal fun EvnoTroView(
  viewModel: SizeFinderViewModel,
  onClose: () -> Unit
) {
  // Each value is read through a state delegate, so a new emission from any of these flows
  // recomposes this function and refreshes everything passed down.
  val isSaving by viewModel.isSavingFlow.collectAsStateWithLifecycle()
  val lastError by viewModel.lastErrorFlow.collectAsStateWithLifecycle()
  // Together with gender, which matters only for ChestShape, currentStep alone decides which
  // screen fills the body.
  val currentStep by viewModel.currentStep.collectAsStateWithLifecycle()
  val isAnimating by viewModel.isAnimatingFlow.collectAsStateWithLifecycle()
  // accountOverlayOpen only gates the toast overlay inside loadingContent; when it is true, the
  // toast is not drawn.
  val accountOverlayOpen by viewModel.accountOverlayOpenFlow.collectAsStateWithLifecycle()
  // showingResult is never passed to the layout; its only use is as the key of the close effect
  // below.
  val showingResult by viewModel.isShowingResultsFlow.collectAsStateWithLifecycle()
  // Gender may be null. Null counts as not female everywhere below.
  val gender by viewModel.measurementFlows.mutableFlow.collectAsStateWithLifecycle()
  // The color may be null. Through the dispatcher it reaches only the flow-step screens and the
  // recommendation page.
  val color by viewModel.secondaryColorFlow.collectAsStateWithLifecycle()

  // Keyed on Unit, so it runs once each time this view enters composition.
  LaunchedEffect(Unit) { OnOpenCoroutine(viewModel)(this) }
  // Keyed on showingResult, so it runs on first composition and is cancelled and relaunched
  // whenever that value changes.
  LaunchedEffect(showingResult) { OnCloseCoroutine(viewModel, onClose)(this) }

  // One dismiss lambda is shared by the header, the action bar and the login flow, so every exit
  // clears state the same way.
  val dismiss = { viewModel.dismissEvnoTro(onClose) }
  // The value from isEditingFlow is what LoginFlow receives as its selected product.
  val selectedProduct by viewModel.isEditingFlow.collectAsStateWithLifecycle()

  // Every slot is filled here, so the placeholder titles and empty defaults of EvnoTroViewContent
  // never appear in this view.
  EvnoTroViewContent(
    isSaving = isSaving,
    hasError = lastError != null,
    isAnimating = isAnimating,
    currentStep = currentStep,
    isFemale = gender == Gender.Female,
    headerBar = { EvnoTroHeaderBar(viewModel, dismiss) },
    actionBar = { EvnoTroActionBar(viewModel, dismiss) },
    errorContent = { ErrorPageView(viewModel.localization) },
    animatingContent = {
      LoginFlowView(viewModel.loginFlowViewModel, viewModel.accountManager, viewModel.localization, selectedProduct, DismissLoginTakeoverFunctionRef(viewModel), dismiss)
    },
    stepContent = { step -> EvnoTroStepDispatcher(step, gender, color, viewModel) },
    loadingContent = {
      if (!accountOverlayOpen) {
        // The overlay is left out while product search is active.
        AccountToastOverlay(accountVM = viewModel.accountManager)
      }
    }
  )
}

// ── Helpers ───────────────────────────────────────────────────────────────────────────────────

private fun SizeFinderViewModel.dismissEvnoTro(onClose: () -> Unit) {
  // Result, selected size and loading are reset before either close callback runs.
  recommendationViewModel.mutableResult.value = null
  recommendationViewModel.mutableSelectedSize.value = null
  recommendationViewModel.mutableLoading.value = false
  // The optional callback is skipped when it is null.
  callbacks.onClose?.invoke()
  // Close is tracked with an empty property map, after the host's optional callback and before the
  // caller's onClose.
  analyticsModule.track(FinderAnalyticsEvent.Close, emptyMap())
  // The caller's onClose runs last, after the recommendation state is cleared and the event is
  // sent.
  onClose()
}

/**
 * Maps each step to its screen. The placeholder labels in EvnoTroViewContent also switch over
 * every step, so a new step needs a label there as well.
 */
@Composable
private fun EvnoTroStepDispatcher(
  step: MeasurementStep,
  gender: Gender?,
  color: Color?,
  viewModel: SizeFinderViewModel,
) {
  // A null gender is not female, so ChestShape then falls through to drawFlowStep.
  val isFemale = gender == Gender.Female
  // The same gender value drives this ChestShape choice and the isFemale flag given to the layout,
  // so the screen shown and its placeholder title agree.
  when (step) {
    // Each screen also receives the selected profile name, which is computed again whenever its
    // branch recomposes.
    MeasurementStep.Measurements ->
      MeasurementsStepView(viewModel.measurementFlows, viewModel.measurementsStepState, viewModel.localization, viewModel.selectedProfileName())
    // Only the brand screen gets a completion callback, bound to skipShoeBrand.
    MeasurementStep.ShoeBrand ->
      ShoeBrandStepView(viewModel.shoeChartViewModel, viewModel.localization, viewModel.selectedProfileName(), onDone = viewModel::skipShoeBrand)
    // The brand, size and width screens all receive the same shoeChartViewModel instance.
    MeasurementStep.ShoeSize ->
      ShoeSizeStepView(viewModel.shoeChartViewModel, viewModel.localization, viewModel.selectedProfileName())
    MeasurementStep.ShoeWidth ->
      ShoeWidthStepView(viewModel.shoeChartViewModel, viewModel.localization, viewModel.selectedProfileName())
    // These five steps share one drawing view, which is told which step to render.
    MeasurementStep.ShoulderWidth,
    MeasurementStep.WaistWidth,
    MeasurementStep.HipAndThighWidth,
    MeasurementStep.BodyProportions,
    MeasurementStep.FootWidth ->
      FlowStepView(step, viewModel.flowState, gender, color, viewModel.localization, viewModel.selectedProfileName())
    // Women get the bra size picker instead of the chest shape step.
    MeasurementStep.ChestShape ->
      if (isFemale) {
        // The bra picker receives neither gender nor color, only its own state holder, the texts
        // and the profile name.
        BraSizeStepView(viewModel.braSizeStepState, viewModel.localization, viewModel.selectedProfileName())
      } else {
        FlowStepView(step, viewModel.flowState, gender, color, viewModel.localization, viewModel.selectedProfileName())
      }
    // The fit screen and the recommendation page below both receive fitState and fitStepState.
    MeasurementStep.Fit ->
      FitStepView(viewModel.fitState, viewModel.fitStepState, viewModel.localization, viewModel.selectedProfileName())
    // Besides the fit states, the page receives the color, the product reference and two function
    // references, NavigateToFitFunctionRef and RecommendationShownFunctionRef, each built on the
    // view model.
    MeasurementStep.Recommendation ->
      RecommendationPageView(
        viewModel.recommendationViewModel,
        viewModel.localization,
        viewModel.fitState,
        viewModel.fitStepState,
        viewModel.selectedProfileName(),
        color,
        viewModel.productReference,
        NavigateToFitFunctionRef(viewModel),
        onRecommendationShown = RecommendationShownFunctionRef(viewModel)
      )
    // The reset page receives only the texts; no view model state is passed to it.
    MeasurementStep.Reset ->
      ResetPageView(viewModel.localization)
  }
}

/**
 * Stateless layout. With the default slots it shows a titled placeholder per step and no error,
 * login or overlay content.
 */
@Composable
fun EvnoTroViewContent(
  isSaving: Boolean,
  hasError: Boolean,
  isAnimating: Boolean,
  currentStep: MeasurementStep,
  isFemale: Boolean,
  headerBar: @Composable () -> Unit,
  actionBar: @Composable () -> Unit,
  errorContent: @Composable () -> Unit = {},
  animatingContent: @Composable () -> Unit = {},
  stepContent: @Composable (MeasurementStep) -> Unit = { step ->
    StepPlaceholder(
      when (step) {
        // This when supplies an argument value, so it must cover every step; a new MeasurementStep
        // entry will not compile until it has a title here.
        MeasurementStep.Measurements -> "Measurements"
        MeasurementStep.ShoeBrand -> "Shoe brand"
        MeasurementStep.ShoeSize -> "Shoe size"
        MeasurementStep.ShoeWidth -> "Shoe width"
        MeasurementStep.ShoulderWidth -> "Shoulder width"
        // Mirrors the dispatcher, where women get the bra size step in place of chest shape.
        MeasurementStep.ChestShape -> if (isFemale) "Bra size" else "Chest shape"
        MeasurementStep.WaistWidth -> "Waist width"
        MeasurementStep.HipAndThighWidth -> "Hip & thigh width"
        MeasurementStep.BodyProportions -> "Body proportions"
        MeasurementStep.FootWidth -> "Foot width"
        MeasurementStep.Fit -> "Fit"
        MeasurementStep.Recommendation -> "Recommendation"
        MeasurementStep.Reset -> "Reset"
      }
    )
  },
  loadingContent: @Composable () -> Unit = {},
) {
  // The root Box fills the screen in white and lets its children overlap.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(ColorPalette.colorWhite),
    contentAlignment = Alignment.TopStart
  ) {
    // Example: with isAnimating true, the header, body and action bar are all skipped, even while
    // saving or on error.
    if (isAnimating) {
      // While animating, only the animating content replaces the regular layout.
      animatingContent()
    } else {
      // From top to bottom the column holds the header, a body weighted to take the leftover
      // height, and the optional footer.
      Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Header.
        headerBar()

        // Body — fills all remaining space, content centred within.
        Box(
          modifier = Modifier.fillMaxWidth().weight(1f),
          contentAlignment = Alignment.Center,
        ) {
          // Saving wins over an error, and an error wins over the step content.
          when {
            // While saving, the header still shows, but the same flag drops the footer below.
            isSaving -> Spinner()
            // Example: hasError true with isSaving false shows errorContent and hides both the
            // action bar and its spacer.
            hasError -> errorContent()
            else -> stepContent(currentStep)
          }
        }

        // Footer — only shown when not saving and without an error.
        if (!isSaving && !hasError) {
          // The body above takes all leftover height, so the action bar always sits at the bottom
          // of the column.
          actionBar()
          // The bottom gap appears only along with the action bar.
          Spacer(modifier = Modifier.height(SpacingTokens.spacing8))
        }
      }
    }
    // Drawn last in the Box, so it layers over both the animating content and the regular layout.
    loadingContent()
  }
}

/**
 * Centres one step title in a padded, full-size column. Only the default stepContent of
 * EvnoTroViewContent uses it.
 */
@Composable
private fun StepPlaceholder(title: String) {
  Column(
    modifier = Modifier
      .fillMaxSize()
      .padding(SpacingTokens.spacing24),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally
  ) {
    Label(text = title, style = TypographyTokens.titleLarge)
  }
}
