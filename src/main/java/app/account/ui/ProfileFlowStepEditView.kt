package app.account.ui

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.fit.PatchProfileRequest
import app.fit.SizeProfileResponse
import app.sizing.FlowState
import app.sizing.MeasurementStep
import app.sizing2.AccountTranslations
import app.sizing2.TranslationStore
import valsarel.ProfileManager
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import ui.components.Button
import ui.components.ButtonStyle
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.FlowStepView
import evnotro.compose.components.EvnoTroSimplifiedFooter

/**
 * Edita un único step del perfil: precarga los valores actuales del
 * perfil en el FlowState correspondiente al [step], muestra SOLO ese step
 * vía [FlowStepView] y al hacer "Guardar" manda un PATCH parcial
 * construido con [buildStepFields].
 */
@Composable
fun ProfileFlowStepEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    profileId: String,
    step: MeasurementStep,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Provides the button texts and the messages passed to submitStep.
    val messagesState = localization.account.collectAsStateWithLifecycle()
    val state by messagesState
    val overlay by localization.overlay.collectAsStateWithLifecycle()

    // 1) Profile cacheado más fresco (null si todavía no se descargó nada).
    val cached = rememberCachedProfile(accountVM, profileId)

    // 2) FlowState precargado con los valores actuales del step elegido.
    // remember con key (profileId, step) para que se recree si el usuario
    // salta de step X a step Y sin desmontar el padre.
    val flowState = remember(profileId, step) {
        // A null cache leaves the FlowState at its defaults until the LaunchedEffect refresh fills
        // it.
        FlowState().also { fs -> cached?.let { fillFormState(fs, it, step) } }
    }

    // 3) Gender y nombre actuales del perfil, para el body del step.
    val genderState = remember(profileId) {
        // Keyed only on profileId, so moving to another step keeps the current gender; values
        // outside the four mapped ones become null.
        mutableStateOf(cached?.gender?.let {
            when (it) {
                app.fit.Gender.Male -> app.sizing.Gender.Male
                app.fit.Gender.Female -> app.sizing.Gender.Female
                app.fit.Gender.NonBinary -> app.sizing.Gender.NonBinary
                app.fit.Gender.Unknown -> app.sizing.Gender.Unknown
                else -> null
            }
        })
    }
    // An empty name becomes null when passed to FlowStepView as customerName.
    val nameState = remember(profileId) { mutableStateOf(cached?.name ?: "") }

    // Not keyed, so a save still running keeps the button disabled after profileId or step
    // changes.
    val isSaving = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Recarga el profile y actualiza los estados con los valores frescos.
    LaunchedEffect(profileId, step) {
        // The fresh profile overwrites the cached values and any edits made before the response
        // arrives; fields that are null in the response keep whatever the FlowState already holds.
        accountVM.getProfile(profileId).onSuccess { fresh ->
            fillFormState(flowState, fresh, step)
            genderState.value = when (fresh.gender) {
                app.fit.Gender.Male -> app.sizing.Gender.Male
                app.fit.Gender.Female -> app.sizing.Gender.Female
                app.fit.Gender.NonBinary -> app.sizing.Gender.NonBinary
                app.fit.Gender.Unknown -> app.sizing.Gender.Unknown
                else -> null
            }
            nameState.value = fresh.name
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header con título vacío, back y cierre.
        CustomHeaderBar(
            title = "",
            onBackClick = onBack,
            backContentDescription = state.actions.back,
            onCloseClick = onClose,
        )

        // Solo el step elegido, dibujado con FlowStepView.
        FlowStepView(
            step = step,
            flowState = flowState,
            gender = genderState.value,
            accentColor = null,
            localization = localization,
            customerName = nameState.value.ifEmpty { null },
            modifier = Modifier.weight(1f),
        )

        // Botones: volver y guardar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top,
        ) {
            Button(
                text = state.actions.back,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f),
            )
            // Disabled while isSaving is true, so a second PATCH can't start while one is pending.
            Button(
                text = state.actions.save,
                style = ButtonStyle.Black,
                onClick = {
                    submitStep(
                        flowState = flowState,
                        step = step,
                        scope = scope,
                        isSaving = isSaving,
                        accountVM = accountVM,
                        profileId = profileId,
                        onSuccess = onBack,
                        messages = messagesState,
                    )
                },
                modifier = Modifier.weight(1f),
                enabled = !isSaving.value,
            )
        }

        EvnoTroSimplifiedFooter(
            Modifier
                .fillMaxWidth()
                .padding(bottom = SpacingTokens.spacing8),
            overlay
        )
    }
}

/**
 * Copia al FlowState el valor del perfil que corresponde al [step];
 * los valores nulos no se copian y los demás steps no tocan nada.
 */
fun fillFormState(
    flowState: FlowState,
    profile: SizeProfileResponse,
    step: MeasurementStep,
) {
    // Only these six steps copy a value; any other step leaves the FlowState untouched.
    when (step) {
        MeasurementStep.FootWidth -> profile.footWidth?.let { flowState.selectedFootWidth.value = it }
        MeasurementStep.BodyProportions -> profile.bodyProportions?.let { flowState.selectedBodyProportions.value = it }
        MeasurementStep.HipAndThighWidth -> profile.hipAndThighWidth?.let { flowState.selectedHipAndThigh.value = it }
        MeasurementStep.WaistWidth -> profile.waistWidth?.let { flowState.selectedWaistWidth.value = it }
        MeasurementStep.ChestShape -> profile.chestShape?.let { flowState.selectedChestShape.value = it }
        MeasurementStep.ShoulderWidth -> profile.shoulderWidth?.let { flowState.selectedShoulderWidth.value = it }
        else -> {}
    }
}

/**
 * Sends only the current step's value as a partial update and goes back on success; does nothing
 * if the step has no value.
 */
fun submitStep(
    flowState: FlowState,
    step: MeasurementStep,
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    accountVM: ProfileManager,
    profileId: String,
    onSuccess: () -> Unit,
    messages: State<AccountTranslations>,
) {
    // A null value for this step returns before anything else, so no PATCH is sent, isSaving stays
    // false and the screen does not close.
    val value = flowState.valueForStep(step) ?: return
    // Set before launching so Save is disabled from the next recomposition until the request
    // finishes.
    isSaving.value = true
    scope.launch {
        // Both outcomes reset isSaving; only success runs onSuccess, which here is onBack. On
        // failure the screen stays open with the error message, so the user can retry.
        SubmitPageLambda(accountVM, profileId, step, value, onSuccess, messages, isSaving)
    }
}

/**
 * Each listed step fills exactly one PATCH field, so the other profile fields are left out of the
 * request.
 */
fun buildStepFields(value: String, step: MeasurementStep): PatchProfileRequest =
    when (step) {
        MeasurementStep.ShoulderWidth -> PatchProfileRequest(shoulderWidth = value)
        MeasurementStep.ChestShape -> PatchProfileRequest(chestShape = value)
        MeasurementStep.WaistWidth -> PatchProfileRequest(waistWidth = value)
        MeasurementStep.HipAndThighWidth -> PatchProfileRequest(hipAndThighWidth = value)
        MeasurementStep.BodyProportions -> PatchProfileRequest(bodyProportions = value)
        MeasurementStep.FootWidth -> PatchProfileRequest(footWidth = value)
        // Los demás steps mandan un PATCH vacío.
        else -> PatchProfileRequest()
    }
