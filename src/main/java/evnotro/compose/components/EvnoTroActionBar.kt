/*
 * Draws the size finder's bottom bar: a secondary button, a primary button and a footer that
 * depends on the step. EvnoTroActionBar collects many flows from SizeFinderViewModel. From them it
 * works out the primary action, whether that action is enabled and which secondary button applies,
 * then passes plain values and callbacks to EvnoTroActionBarContent. That composable and its
 * private helpers hold no selection state; they only choose labels, styles and handlers from the
 * flags they receive. While a recommendation loads, the bar turns transparent, consumes pointer
 * events and leaves the accessibility tree. The whole bar animates out when the buy-now-hidden
 * flag is set.
 */
package evnotro.compose.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseIn
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ui.components.Button
import ui.components.ButtonStyle
import valsarel.AccountSwitcherStep
import valsarel.AddToCartState
import valsarel.ErrorState
import valsarel.LoadingState
import valsarel.LoadingUiState
import valsarel.NoSizeResult
import valsarel.PrimaryActionType
import valsarel.SizeFinderViewModel
import valsarel.SuccessResult
import app.sizing.Gender
import app.sizing.MeasurementStep
import evnotro.theme.SpacingTokens
import app.sizing2.AccountTranslations
import app.sizing2.FinderButtonLabels
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings

/**
 * Every flow is collected here, so any emission recomposes the bar and reruns the derivations
 * below. Several selection flows are collected only so that their values can act as remember keys.
 * The remember blocks themselves read each flow's current .value rather than these local copies.
 */
@Composable
fun EvnoTroActionBar(viewModel: SizeFinderViewModel, onClose: () -> Unit, modifier: Modifier = Modifier) {
    val stepHistory by viewModel.getStepHistoryFlow.collectAsStateWithLifecycle()
    val currentStep by viewModel.getCurrentStep.collectAsStateWithLifecycle()
    val fsmState by viewModel.recommendation.getUiState.collectAsStateWithLifecycle()
    val selectedGender by viewModel.genderSelection.getSelectedGender.collectAsStateWithLifecycle()
    // Band, cup, brand, shoe size and shoe width are never displayed here. They are collected so
    // that their changes recompute primaryEnabled.
    val chosenBraBand by viewModel.braSelection.getBraBand.collectAsStateWithLifecycle()
    val chosenBraCup by viewModel.braSelection.getBraCup.collectAsStateWithLifecycle()
    val footwearBrand by viewModel.footwearSelection.getFootwearBrand.collectAsStateWithLifecycle()
    val chosenShoeSize by viewModel.footwearSelection.getShoeSize.collectAsStateWithLifecycle()
    val chosenShoeWidth by viewModel.footwearSelection.getShoeWidth.collectAsStateWithLifecycle()
    val isFindingSize by viewModel.sizeSearch.getFindingSize.collectAsStateWithLifecycle()
    val isBuyNowHidden by viewModel.sizeSearch.getBuyNowButtonHidden.collectAsStateWithLifecycle()
    val primaryColor by viewModel.getPrimaryColor.collectAsStateWithLifecycle()
    val isProfile by viewModel.profile.hasSizeProfiles.collectAsStateWithLifecycle()
    val addToCartState by viewModel.getAddToCartState.collectAsStateWithLifecycle()
    val currentTranslations by viewModel.localization.overlay.collectAsStateWithLifecycle()
    val currentAccountTranslations by viewModel.localization.account.collectAsStateWithLifecycle()
    val showBack = stepHistory.isNotEmpty()
    // The size check guards the index. This is true only when Fit was reached directly from
    // Recommendation, and Back is then labelled Cancel.
    val showCancel =
        currentStep == MeasurementStep.Fit &&
            stepHistory.size >= 2 &&
            stepHistory[stepHistory.size - 2] ==
            MeasurementStep.Recommendation
    // The Edit button shows only on Recommendation with exactly one step in history.
    val showEdit =
        currentStep == MeasurementStep.Recommendation &&
            stepHistory.size == 1
    // This is passed on as showSwitchProfile, which lets the no-size result offer a profile switch
    // or Edit in place of Back.
    val isNoSizeFound =
        currentStep == MeasurementStep.Recommendation &&
            fsmState is NoSizeResult
    // On an error result the secondary button is hidden, so Try Again stands alone.
    val isErrorState =
        currentStep == MeasurementStep.Recommendation &&
            fsmState is ErrorState
    // The keys are what make this recompute, so any flow read inside through .value must also be
    // listed as a key, or the chosen action stays stale after that flow changes.
    val primaryAction =
        remember(currentStep, fsmState) {
            // Fit maps to GetMySize and every step other than Fit or Recommendation maps to
            // Continue. On Recommendation the result state decides: error gives TryAgain, no size
            // gives Close, and anything else, loading included, gives AddToCart.
            when (viewModel.getCurrentStep.value) {
                MeasurementStep.Fit -> PrimaryActionType.GetMySize
                // For example, Recommendation with a NoSizeResult gives Close, which PrimaryButton
                // wires to the caller's onClose.
                MeasurementStep.Recommendation ->
                    when (viewModel.recommendation.getUiState.value) {
                        is ErrorState -> PrimaryActionType.TryAgain
                        is NoSizeResult -> PrimaryActionType.Close
                        else -> PrimaryActionType.AddToCart
                    }
                else -> PrimaryActionType.Continue
            }
        }
    // The same rule applies here: every value read below through .value must be in this key list,
    // or enabling lags behind the selection.
    val primaryEnabled =
        remember(
            currentStep,
            fsmState,
            selectedGender,
            chosenBraBand,
            chosenBraCup,
            footwearBrand,
            chosenShoeSize,
            chosenShoeWidth,
            isFindingSize,
        ) {
            // Each step checks only its own inputs. For example, on ChestShape with Female
            // selected, a band of 75 and no cup gives false. Any other gender gives true even
            // while band and cup are still empty.
            when (viewModel.getCurrentStep.value) {
                // Only Female needs both a band and a cup to continue. Every other gender,
                // null included, may continue at once.
                MeasurementStep.ChestShape ->
                    viewModel.genderSelection.getSelectedGender.value != Gender.Female ||
                        (viewModel.braSelection.getBraBand.value != null &&
                            viewModel.braSelection.getBraCup.value != null)
                // ShoeBrand needs only a brand, and any non-null value enables the button.
                MeasurementStep.ShoeBrand -> viewModel.footwearSelection.getFootwearBrand.value != null
                // This is disabled while a size search is running, so a second search can't start
                // before the first one finishes.
                MeasurementStep.ShoeSize ->
                    viewModel.footwearSelection.getShoeSize.value != null &&
                        !viewModel.sizeSearch.getFindingSize.value
                // ShoeWidth needs both a width and a size. Unlike ShoeSize, it does not check
                // getFindingSize, so it stays enabled while a search runs.
                MeasurementStep.ShoeWidth ->
                    viewModel.footwearSelection.getShoeWidth.value != null &&
                        viewModel.footwearSelection.getShoeSize.value != null
                else -> {
                    // uiState is read once, so all three type checks test the same value.
                    val uiState = viewModel.recommendation.getUiState.value
                    // Steps not matched above are always enabled. Recommendation is enabled only
                    // once the result settles to success, error or no size, so it stays disabled
                    // while loading.
                    viewModel.getCurrentStep.value != MeasurementStep.Recommendation ||
                        uiState is
                        SuccessResult ||
                        uiState is ErrorState ||
                        uiState is
                        NoSizeResult
                }
            }
        }
    // While the size loads, the bar is invisible and hidden from accessibility.
    val isLoading =
        currentStep == MeasurementStep.Recommendation &&
            fsmState is LoadingUiState
    // Hiding animates in both directions over 250 ms, fading and collapsing the height together.
    AnimatedVisibility(
        visible = !isBuyNowHidden,
        enter =
            fadeIn(animationSpec = tween(durationMillis = 250), initialAlpha = 0.0f) +
                expandVertically(animationSpec = tween(durationMillis = 250)),
        exit =
            fadeOut(animationSpec = tween(durationMillis = 250), targetAlpha = 0.0f) +
                shrinkVertically(animationSpec = tween(durationMillis = 250)),
    ) {
        // The caller's modifier goes to the content, not to AnimatedVisibility. The error flag
        // becomes isSecondaryHidden and the no-size flag becomes showSwitchProfile. Most handlers
        // are built by calls such as AddToCartReference(viewModel) on every recomposition.
        // onContinue is a bound reference and onSwitchProfile is a lambda over
        // openProfileSwitcher.
        EvnoTroActionBarContent(
            modifier = modifier,
            currentStep = currentStep,
            primaryAction = primaryAction,
            primaryEnabled = primaryEnabled,
            showBack = showBack,
            showCancel = showCancel,
            showEdit = showEdit,
            showSwitchProfile = isNoSizeFound,
            isProfile = isProfile,
            primaryColor = primaryColor,
            addToCartState = addToCartState,
            translations = currentTranslations,
            accountTranslations = currentAccountTranslations,
            onContinue = viewModel::onContinue,
            onAddToCart = AddToCartReference(viewModel),
            onTryAgain = TryAgainReference(viewModel),
            onReset = FitResetAction(viewModel),
            onShowResetPage = ShowResetPageAction(viewModel),
            onBack = PopStepReference(viewModel),
            onChangeProfile = ChangeProfileRef(viewModel),
            onClose = onClose,
            onEdit = EditRecommendationRef(viewModel),
            onSwitchProfile = { openProfileSwitcher(viewModel) },
            isLoading = isLoading,
            isSecondaryHidden = isErrorState,
        )
    }
}

/**
 * Apart from the alpha animation and the input-target check, this holds no state: every label,
 * flag and handler arrives as a parameter. The defaults supply an idle cart state, no loading,
 * no-op Edit and switch handlers, and the built-in string sets. The secondary button is placed
 * before the primary one, so when shown it sits on the left.
 */
@Composable
fun EvnoTroActionBarContent(
    currentStep: MeasurementStep,
    primaryAction: PrimaryActionType,
    primaryEnabled: Boolean,
    showBack: Boolean,
    showCancel: Boolean,
    showEdit: Boolean,
    isProfile: Boolean,
    primaryColor: Color?,
    onContinue: () -> Unit,
    onAddToCart: () -> Unit,
    onTryAgain: () -> Unit,
    onReset: () -> Unit,
    onShowResetPage: () -> Unit,
    onBack: () -> Unit,
    onChangeProfile: () -> Unit,
    onClose: () -> Unit,
    showSwitchProfile: Boolean = false,
    isSecondaryHidden: Boolean = false,
    onEdit: () -> Unit = {},
    onSwitchProfile: () -> Unit = {},
    modifier: Modifier = Modifier,
    addToCartState: AddToCartState = AddToCartState.Idle,
    isLoading: Boolean = false,
    translations: EvnoTroTranslations = SizeStrings.appStrings,
    accountTranslations: AccountTranslations = SizeStrings.profileStrings,
) {
    // Its result only decides whether the footer is drawn below the buttons.
    val isImeTargetVisible = rememberIsImeTargetVisible()
    // Entering loading snaps to transparent in one frame. Leaving it fades back in over 250 ms.
    val alpha by animateFloatAsState(
        targetValue = if (isLoading) 0f else 1f,
        animationSpec = if (isLoading) snap() else tween(250, easing = EaseIn),
        label = "ActionBar.alpha",
    )
    // While loading, the bar swallows all pointer input.
    val blockPointerModifier =
        if (isLoading) {
            // With Unit as the key the loop is never restarted. It stops only when isLoading turns
            // false and this modifier is dropped, which cancels the coroutine.
            Modifier.pointerInput(Unit) {
                // Nothing inside breaks out of while (true), so the loop suspends between events
                // until its coroutine is cancelled.
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        // Every change in the event is marked consumed, and the loop then waits
                        // for the next event.
                        event.changes.forEach { it.consume() }
                    }
                }
            }
        } else {
            Modifier
        }
    // Alpha, pointer blocking and semantics come before the padding, so they cover the padded area
    // as well as the buttons and footer. alpha(0f) still lays the bar out at full size, so hiding
    // it during loading does not move the content around it.
    Column(
        modifier =
            modifier
                .alpha(alpha)
                .then(blockPointerModifier)
                .semantics {
                    // The bar is transparent while loading, so it is also kept out of the
                    // accessibility tree.
                    if (isLoading) {
                        hideFromAccessibility()
                    }
                }.padding(horizontal = SpacingTokens.spacing16),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        horizontalAlignment = Alignment.Start,
    ) {
        // Each shown button takes weight 1f, so two buttons split the width evenly and a lone
        // primary button fills it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
            verticalAlignment = Alignment.Top,
        ) {
            // The secondary button is enabled only while addToCartState is Idle. It stays disabled
            // during an add-to-cart and through its success, until the state returns to Idle.
            SecondaryButton(
                step = currentStep,
                showBack = showBack,
                showCancel = showCancel,
                showEdit = showEdit,
                showSwitchProfile = showSwitchProfile,
                isProfile = isProfile,
                isHidden = isSecondaryHidden,
                enabled = addToCartState == AddToCartState.Idle,
                onBack = onBack,
                onChangeProfile = onChangeProfile,
                onEdit = onEdit,
                onSwitchProfile = onSwitchProfile,
                labels = translations.actions,
                accountLabels = accountTranslations,
            )
            PrimaryButton(
                step = currentStep,
                primaryAction = primaryAction,
                enabled = primaryEnabled,
                color = primaryColor,
                onContinue = onContinue,
                onAddToCart = onAddToCart,
                onTryAgain = onTryAgain,
                onReset = onReset,
                onClose = onClose,
                addToCartState = addToCartState,
                labels = translations.actions,
            )
        }
        // The footer is left out while the input target is visible, which keeps the button row in
        // view.
        if (!isImeTargetVisible) {
            ContextualFooter(currentStep, isProfile, translations, onShowResetPage)
        }
    }
}

/**
 * Picks one label and one handler from the step and the flags, or draws nothing. label and onClick
 * are vals that each branch assigns exactly once, so a new branch must either assign both or
 * return. For example, with showSwitchProfile true and no profile, the button reads Edit and calls
 * onEdit. With showEdit true and a profile, it shows the edit-profile text and calls
 * onChangeProfile.
 */
@Composable
private fun RowScope.SecondaryButton(
    step: MeasurementStep,
    showBack: Boolean,
    showCancel: Boolean,
    showEdit: Boolean,
    showSwitchProfile: Boolean,
    isHidden: Boolean,
    isProfile: Boolean,
    enabled: Boolean,
    labels: FinderButtonLabels,
    accountLabels: AccountTranslations,
    onBack: () -> Unit,
    onChangeProfile: () -> Unit,
    onEdit: () -> Unit,
    onSwitchProfile: () -> Unit,
) {
    val label: String
    val onClick: () -> Unit
    // The order of these checks matters. Reset wins, then Cancel, and both still show on an error
    // result. Only after those does isHidden remove the button. Switch profile goes before Edit,
    // and Back comes last.
    when {
        // On Reset the secondary button answers no and goes back, using the same onBack as Cancel
        // and Back.
        step == MeasurementStep.Reset -> {
            label = labels.no
            onClick = onBack
        }
        showCancel -> {
            label = labels.cancel
            onClick = onBack
        }
        // Returning before Button leaves only the primary button in the row, and its weight then
        // fills the full width.
        isHidden -> return
        showSwitchProfile -> {
            // Without a profile id both the no-size case and the edit case fall back to the plain
            // Edit action.
            if (isProfile) {
                label = accountLabels.switchProfile
                onClick = onSwitchProfile
            } else {
                label = labels.edit
                onClick = onEdit
            }
        }
        showEdit -> {
            if (isProfile) {
                label = accountLabels.editProfile
                onClick = onChangeProfile
            } else {
                label = labels.edit
                onClick = onEdit
            }
        }
        // With an empty history and no earlier case matching, the row holds only the primary
        // button.
        !showBack -> return
        else -> {
            label = labels.back
            onClick = onBack
        }
    }
    Button(
        text = label,
        style = ButtonStyle.WhiteBordered,
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.weight(1f),
    )
}

/**
 * Maps primaryAction to a label, a handler and a style, except on Reset, where it returns early.
 * enabled comes from primaryEnabled. addToCartState decides whether the button shows its text or
 * the progress content. Neither when below has an else branch, so a new action type must be added
 * to both.
 */
@Composable
private fun RowScope.PrimaryButton(
    step: MeasurementStep,
    primaryAction: PrimaryActionType,
    enabled: Boolean,
    color: Color?,
    addToCartState: AddToCartState,
    labels: FinderButtonLabels,
    onContinue: () -> Unit,
    onAddToCart: () -> Unit,
    onTryAgain: () -> Unit,
    onReset: () -> Unit,
    onClose: () -> Unit,
) {
    // On the Reset step the primary button always resets. It ignores primaryAction and is never
    // disabled.
    if (step == MeasurementStep.Reset) {
        Button(
            text = labels.reset,
            style = ButtonStyle.Black,
            onClick = onReset,
            modifier = Modifier.weight(1f),
        )
        // Returning here keeps the action mapping below from running on Reset.
        return
    }
    // isAddToCart drives three choices below: the Blue style, passing the custom color, and
    // swapping in progress content while the cart state is not Idle.
    val isAddToCart = primaryAction == PrimaryActionType.AddToCart
    val label =
        when (primaryAction) {
            // GetMySize shares the Continue label and handler. Only the step it comes from
            // differs.
            PrimaryActionType.Continue,
            PrimaryActionType.GetMySize,
            -> labels.continueAction
            PrimaryActionType.AddToCart -> labels.addToCart
            PrimaryActionType.TryAgain -> labels.tryAgain
            PrimaryActionType.Close -> labels.close
        }
    val onClick =
        when (primaryAction) {
            PrimaryActionType.Continue,
            PrimaryActionType.GetMySize,
            -> onContinue
            PrimaryActionType.AddToCart -> onAddToCart
            PrimaryActionType.TryAgain -> onTryAgain
            PrimaryActionType.Close -> onClose
        }
    // Only AddToCart uses the blue style and takes primaryColor. A null color means the style
    // default is used.
    Button(
        text = label,
        style = if (isAddToCart) ButtonStyle.Blue else ButtonStyle.Black,
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.weight(1f),
        customColor = if (isAddToCart) color else null,
        content = if (isAddToCart && addToCartState != AddToCartState.Idle) { { AddToCartProgressContent(addToCartState) } } else { null },
    )
}

/**
 * Fills the add-to-cart button while the cart state is not Idle. It shows a 20 dp white spinner
 * until the state equals Success, then a white check. Every non-Idle state other than Success
 * shows the spinner.
 */
@Composable
private fun AddToCartProgressContent(state: AddToCartState) {
    // This animates on a boolean, so only the switch from in progress to success runs the 200 ms
    // fade and scale. Changes between the other non-Idle states do not.
    AnimatedContent(
        targetState = state == AddToCartState.Success,
        transitionSpec = {
            (fadeIn(tween(200, easing = EaseInOut)) + scaleIn(tween(200, easing = EaseInOut))) togetherWith
                (fadeOut(tween(200, easing = EaseInOut)) + scaleOut(tween(200, easing = EaseInOut)))
        },
        label = "AddToCartProgress",
    ) { isSuccess ->
        if (isSuccess) {
            // The check is decorative because the button text already gives the meaning.
            Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = Color.White)
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.dp,
                color = Color.White,
            )
        }
    }
}

/**
 * Chooses the footer for the step. Only the Recommendation footer receives isProfile and the
 * reset-page handler; the others get just the translations.
 */
@Composable
private fun ContextualFooter(
    currentStep: MeasurementStep,
    isProfile: Boolean,
    translations: EvnoTroTranslations,
    onShowResetPage: () -> Unit,
) {
    when (currentStep) {
        // Recommendation shows a footer that can open the reset page, Countdown shows the legal
        // footer, and all other steps show the simplified one.
        MeasurementStep.Recommendation -> EvnoTroRecommendationFooter(isProfile, onShowResetPage, translations = translations)
        // The legal footer appears only on the Measurements step.
        MeasurementStep.Measurements -> EvnoTroLegalFooter(translations = translations)
        else -> EvnoTroSimplifiedFooter(translations = translations)
    }
}

// Opens the account switcher and shows the product selection again.
private fun openProfileSwitcher(viewModel: SizeFinderViewModel) {
    // The submitting flag is cleared before the account switcher screen is set, and then product
    // selection is shown again.
    viewModel.isSubmitting.value = false
    viewModel.activeScreen.value = AccountSwitcherStep.INSTANCE
    viewModel.isProductSelectionVisible.value = true
}
