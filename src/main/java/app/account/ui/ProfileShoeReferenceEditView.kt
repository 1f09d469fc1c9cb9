/*
 * Shows a step-by-step editor for one shoe size reference of a profile (brand, then size, then
 * width when needed) and saves the result. A fresh SizeChartViewModel holds the selection: the
 * screen reads its flows, builds the list of steps from them, and the bottom buttons either move
 * stepIndex or submit. When label, brand id and size ref are all given, the brand step is skipped
 * and the view model is seeded with those values. Otherwise, brands the profile already references
 * are excluded from the brand step. submitShoeReference reads the chosen brand and size, then
 * either appends the reference and saves all of the profile's selections, or passes the labelled
 * reference to updateShoeReferenceAt; the timestamp and onSuccess follow only a successful save.
 */
package app.account.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.fit.FootwearBrand
import app.fit.ShoeSizeReference
import app.sizing2.AccountTranslations
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.ShoeBrandStepView
import evnotro.compose.components.ShoeSizeStepView
import evnotro.compose.components.ShoeWidthStepView
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import valsarel.ProfileManager
import valsarel.SizeChartViewModel
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Severity

/**
 * A null label means a new reference is created on submit, and a non-null label means the
 * reference with that label is updated. Only when the fallback brand and size ref are also
 * non-null does the screen run the preset flow.
 */
@Composable
fun ProfileShoeReferenceEditView(
    accountVM: ProfileManager,
    shoeVM: SizeChartViewModel,
    localization: TranslationStore,
    profileId: String,
    label: String?,
    fallbackBrandId: Int?,
    fallbackSizeRef: String?,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State object is kept as well as its value, so that submitShoeReference can read the
    // translations current when a save fails, not those captured at the click.
    val accountTState = localization.account.collectAsStateWithLifecycle()
    val accountT by accountTState
    val uiT by localization.overlay.collectAsStateWithLifecycle()

    // Separate view model per profile and reference so state isn't shared
    val sizeVm = remember(profileId, label) {
        // The new view model reuses shoeVM's api, clientId and scopes but gets a new
        // ShoeStepState, so choices made here never reach shoeVM's state.
        SizeChartViewModel(
            shoeVM.api, shoeVM.clientId, shoeVM.cacheScope,
            app.sizing.ShoeStepState(), shoeVM.scope
        )
    }

    // A complete preset reference skips the brand step
    val isPresetFlow = label != null && fallbackBrandId != null && fallbackSizeRef != null

    val chartsFromVM by sizeVm.charts.collectAsStateWithLifecycle()
    val warning by sizeVm.state.warning.collectAsStateWithLifecycle()
    val brand by sizeVm.state.selectedShoeBrand.collectAsStateWithLifecycle()
    val sizeRef by sizeVm.state.hint.collectAsStateWithLifecycle()
    val sizeOk by sizeVm.state.status.collectAsStateWithLifecycle()
    val chartsLoading by sizeVm.loading.collectAsStateWithLifecycle()
    val chartsRefreshing by sizeVm.refreshing.collectAsStateWithLifecycle()

    // Indexes into blocks, not into ShoeStep, and restarts at 0 when the profile or label changes.
    var stepIndex by remember(profileId, label) { mutableIntStateOf(0) }
    // Filled at once so the first frame already excludes existing brands; the launched effect
    // below sets it again and hands the same State to ProfileLoadTask.
    val brandIdsState = remember(profileId, label) {
        mutableStateOf(
            if (isPresetFlow) emptySet() else {
                val refs = accountVM.sizeReferencesByProfile[profileId].orEmpty()
                refs.map { it.brandId }.toSet()
            }
        )
    }
    var selectedBrandIds by brandIdsState

    // Has no key, so it survives a change of profile or label; it disables both buttons while a
    // save runs.
    val submitting = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Recomputed whenever the charts or the warning change; the Width step exists only if
    // sizesForCategory returns two or more sizes.
    val hasMultipleSizes = remember(chartsFromVM, warning) {
        sizeVm.sizesForCategory().size > 1
    }

    // Dynamic step track (preset → no Brand step)
    val blocks = remember(isPresetFlow, hasMultipleSizes) {
        buildList {
            if (!isPresetFlow) add(ShoeStep.Brand)
            add(ShoeStep.Size)
            if (hasMultipleSizes) add(ShoeStep.Width)
        }
    }
    // blocks can shrink while stepIndex stays put; with stepIndex 2 and blocks [Brand, Size], the
    // index clamps to 1 and Size is shown.
    val currentStepClamped = stepIndex.coerceIn(0, blocks.lastIndex)
    val safeStep = blocks.getOrElse(currentStepClamped) { blocks.last() }

    // Uses the unclamped index, so an index left past the end after blocks shrank also counts as
    // the last step.
    val isLast = stepIndex >= blocks.lastIndex

    // Load the preset reference, or the brands the profile already has
    LaunchedEffect(profileId, label) {
        // The preset flow seeds the view model with the given brand and size and excludes no
        // brands.
        if (isPresetFlow) {
            sizeVm.selectBrand(fallbackBrandId)
            sizeVm.selectSizeRef(fallbackSizeRef)
            selectedBrandIds = emptySet()
        } else {
            selectedBrandIds = accountVM.sizeReferencesByProfile[profileId].orEmpty().map { it.brandId }.toSet()
        }
        // The brands, the profile's age and gender for the size charts, and the preset's charts.
        ProfileLoadTask(isPresetFlow, sizeVm, fallbackBrandId, fallbackSizeRef.orEmpty(), accountVM, profileId, brandIdsState).load()
    }

    // The Size step also waits for chart loading to finish; Width needs both a status and a size.
    val canContinue = when (safeStep) {
        ShoeStep.Brand -> brand != null
        ShoeStep.Size  -> sizeRef != null && !chartsLoading
        ShoeStep.Width -> (sizeOk != null) && (sizeRef != null)
    }

    // Built on each recomposition, so it captures the current label, profile and callbacks.
    val onSubmitLastStep = {
        submitShoeReference(
            shoeVM = sizeVm,
            scope = scope,
            submitting = submitting,
            label = label,
            accountVM = accountVM,
            profileId = profileId,
            onSuccess = onBack,
            profileState = accountTState
        )
    }

    // No title in the preset flow
    val headerTitle = if (isPresetFlow) "" else accountT.sizeProfile.measurements.shoeReferences.add

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = headerTitle,
            onBackClick = onBack,
            backContentDescription = accountT.actions.back,
            onCloseClick = onClose
        )

        when (safeStep) {
            // onDone reads selectedShoeBrand.value directly, so it sees the selection made just
            // before the callback rather than the value from the last composition.
            ShoeStep.Brand -> ShoeBrandStepView(
                sizeVm,
                localization,
                null,
                Modifier.weight(1f),
                excluded = selectedBrandIds,
                onDone = { if (sizeVm.state.selectedShoeBrand.value != null) stepIndex++ }
            )
            ShoeStep.Size -> ShoeSizeStepView(
                sizeVm,
                localization,
                null,
                Modifier.weight(1f)
            )
            ShoeStep.Width -> ShoeWidthStepView(
                sizeVm,
                localization,
                null,
                Modifier.weight(1f)
            )
        }

        // The button row and footer are hidden while charts refresh, fading and resizing over 250
        // ms.
        AnimatedVisibility(
            visible = !chartsRefreshing,
            enter = fadeIn(animationSpec = tween(250)) + expandVertically(animationSpec = tween(250)),
            exit = fadeOut(animationSpec = tween(250)) + shrinkVertically(animationSpec = tween(250))
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                    verticalAlignment = Alignment.Top
                ) {
                    // On the first step this leaves the screen through onBack; on later steps it
                    // only goes back one step.
                    Button(
                        text = if (stepIndex > 0) accountT.actions.back else accountT.actions.cancel,
                        onClick = { if (stepIndex > 0) stepIndex-- else onBack() },
                        modifier = Modifier.weight(1f),
                        enabled = !submitting.value,
                        style = ButtonStyle.WhiteBordered
                    )
                    // On the last step this submits; otherwise it advances without checks beyond
                    // canContinue.
                    Button(
                        text = if (isLast) accountT.actions.submit else accountT.actions.next,
                        onClick = { if (isLast) onSubmitLastStep() else stepIndex++ },
                        modifier = Modifier.weight(1f),
                        enabled = canContinue && !submitting.value,
                        style = ButtonStyle.Black
                    )
                }
                EvnoTroSimplifiedFooter(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = SpacingTokens.spacing8),
                    translations = uiT
                )
            }

        }
    }
}

/**
 * Both failure paths show updateFailed and leave the screen open. The create path puts back the
 * previous in-memory list; the edit path does not touch it.
 */
private fun submitShoeReference(
    shoeVM: SizeChartViewModel,
    scope: CoroutineScope,
    submitting: MutableState<Boolean>,
    label: String?,
    accountVM: ProfileManager,
    profileId: String,
    onSuccess: () -> Unit,
    profileState: State<AccountTranslations>
) {
    // Returns before touching submitting when no brand or no size is chosen, so the buttons stay
    // enabled.
    val selectedBrand: FootwearBrand = shoeVM.state.selectedShoeBrand.value ?: return
    val selectedBrandId = selectedBrand.id
    val selectedSizeRef: String = shoeVM.state.hint.value ?: return
    // Set before launching, so a second tap in the same frame already finds the buttons disabled.
    submitting.value = true // disable right away
    scope.launch {
        try {
            val reference = ShoeSizeReference(
                label = label,
                brandId = selectedBrandId,
                sizeRef = selectedSizeRef
            )
            // 1) CREATE: update the in-memory list and persist it
            if (label == null) {
                // The list is changed in memory before the save; currentRefs is kept so it can be
                // put back if the save fails.
                val currentRefs = accountVM.sizeReferencesByProfile[profileId].orEmpty()
                val newRefs = currentRefs + reference // add new shoe reference
                accountVM.sizeReferencesByProfile[profileId] = newRefs
                // The other per-profile selections are read as they stand, with empty maps or
                // nulls where missing, and saved unchanged along with the new list.
                val w = accountVM.widthsByModelId[profileId] ?: emptyMap()
                val d = accountVM.sizeChartDisplayStates[profileId] ?: emptyMap()
                val r = accountVM.recommendedStatesByModelId[profileId] ?: emptyMap()
                val a = accountVM.availableStatesByModelId[profileId] ?: emptyMap()
                val sc = accountVM.sizesCategoryId[profileId]
                val wc = accountVM.widthsCategoryId[profileId]

                // A failing save restores the in-memory list, shows the save error and stays on
                // this page: no timestamp is written and onSuccess does not run.
                runCatching {
                    accountVM.saveSelections(
                        profileId,
                        widthsByModelId = w,
                        recommendedStatesByModelId = r,
                        availableStatesByModelId = a,
                        sizesCategoryId = sc,
                        widthsCategoryId = wc,
                        sizeChartDisplayStates = d,
                        sizeReferences = newRefs
                    )
                }.onFailure {
                    // Puts back the list captured before the append, so a failed save leaves no
                    // unsaved reference in memory.
                    accountVM.sizeReferencesByProfile[profileId] = currentRefs
                    accountVM.showMessage(profileState.value.errors.updateFailed, severity = Severity.Negative)
                    return@launch
                }
            }

            // 2) EDIT: persist the replacement
            else {
                // Nothing is changed in memory before this call, so a failure only shows the
                // message.
                runCatching {
                    accountVM.updateShoeReferenceAt(profileId, reference) // replace selected shoe reference
                }.onFailure {
                    accountVM.showMessage(profileState.value.errors.updateFailed, severity = Severity.Negative)
                    return@launch
                }
            }

            // Reached only after a successful create or edit, because both failure branches return
            // from the launch first.
            accountVM.lastSavedAt[profileId] = AccountEngine.nowMs()
            onSuccess()
        } finally {
            // Runs after success, after an early return and after an exception, so the buttons are
            // enabled again in every case.
            submitting.value = false
        }
    }
}
