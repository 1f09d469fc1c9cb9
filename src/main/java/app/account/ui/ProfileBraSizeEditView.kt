/*
 * Provides a full-screen editor for one profile's bra size. It seeds a BraSizeState from the
 * cached profile, wraps it in a BraSizeStepState for the step view, and starts
 * LoadBraSizeCoroutine whenever the profile id changes. The Save button goes through
 * submitIfFilled, which raises a shared saving flag and launches SaveBraSizeCoroutine. The
 * coroutines receive State objects (texts, name, saving flag, bra system) rather than plain
 * values, so they work with the live values instead of copies taken at launch.
 */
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.BraSize
import app.sizing.BraSizeState
import app.sizing2.AccountTranslations
import app.sizing2.TranslationStore
import evnotro.compose.components.BraSizeStepView
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import valsarel.BraSizeStepState
import valsarel.ProfileManager
import ui.components.Button
import ui.components.ButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Edit a profile's bra size full-screen. */
@Composable
fun ProfileBraSizeEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The State object is kept alongside the delegated value because the load and save coroutines
    // are given the State itself and read the current translations when they need them.
    val accountTextState = localization.account.collectAsStateWithLifecycle()
    val t by accountTextState
    val footer by localization.overlay.collectAsStateWithLifecycle()

    // Used only as the initial seed below; later changes to the cached profile are not copied into
    // an existing controller.
    val cached = rememberCachedProfile(accountVM, profileId)

    // Seed the input state from the cached profile, if there is one.
    val controller = remember(profileId) {
        // Keyed on profileId, so switching profiles builds a fresh controller, and with it a fresh
        // navState, whose remember is keyed on this controller.
        BraSizeState().apply {
            if (cached != null) {
                val seedCode = cached.braSystem
                if (seedCode != null) {
                    // An unrecognised code gives null here, which leaves the system at the
                    // BraSizeState default instead of clearing it.
                    BraSize.findRegionByCode(seedCode)?.let { selectedBraSystem.value = it }
                }
                // Band and cup are copied even when null, so a profile without them starts with
                // nothing selected.
                selectedBandSize.value = cached.braBandSize
                selectedCupSize.value = cached.braCupSize
            }
        }
    }
    val navState = remember(controller) { BraSizeStepState(controller) }

    val unitSpecState = controller.selectedBraSystem.collectAsStateWithLifecycle()
    val selectedBandSize by controller.selectedBandSize.collectAsStateWithLifecycle()
    val selectedCupSize by controller.selectedCupSize.collectAsStateWithLifecycle()

    // Handed to the loader as a MutableState, so the loading coroutine can replace the seeded name
    // once the profile arrives.
    val nameState = remember(profileId) { mutableStateOf(cached?.name ?: "") }
    var name by nameState
    // Not keyed on profileId, so a save still running keeps the button disabled after a profile
    // switch.
    val savingState = remember { mutableStateOf(false) }
    var saving by savingState
    val scope = rememberCoroutineScope()

    // Load the profile whenever the profile id changes.
    LaunchedEffect(profileId) {
        // When profileId changes, the effect cancels the earlier load before starting a new one,
        // so a slow load for the old id cannot finish after the switch.
        LoadBraSizeCoroutine(accountVM, profileId, controller, accountTextState, nameState).run()
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomHeaderBar(
            title = "",
            onBackClick = onBack,
            closeContentDescription = t.actions.close,
            onCloseClick = onClose,
        )

        // An empty name is passed as null.
        BraSizeStepView(
            braVM = navState,
            localization = localization,
            name = name.ifEmpty { null },
            modifier = Modifier.weight(1f),
        )

        // Back and Save buttons; Save is enabled once both values are set and no save is running.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top,
        ) {
            Button(
                text = t.actions.back,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f),
            )
            // The enabled check and the guards in submitIfFilled both require band and cup, so a
            // tap can only start a save when both are set.
            Button(
                text = t.actions.save,
                style = ButtonStyle.Black,
                onClick = {
                    submitIfFilled(scope, selectedBandSize, selectedCupSize, savingState, accountVM, profileId, onBack, unitSpecState, accountTextState)
                },
                modifier = Modifier.weight(1f),
                enabled = !saving && selectedBandSize != null && selectedCupSize != null,
            )
        }

        EvnoTroSimplifiedFooter(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SpacingTokens.spacing8),
            translations = footer,
        )
    }
}

/** Starts saving the band and cup size unless either of them is missing. */
private fun submitIfFilled(
    scope: CoroutineScope,
    bandInput: String?,
    cupInput: String?,
    saving: MutableState<Boolean>,
    accountVM: ProfileManager,
    profileId: String,
    onDone: () -> Unit,
    selectedBraSystem: State<BraSize>,
    t: State<AccountTranslations>,
) {
    // If either value is null, the function returns before touching the saving flag, so nothing
    // changes and no coroutine starts.
    val braSize = bandInput ?: return
    val chosenCup = cupInput ?: return
    // Setting the flag before launching disables Save on the next recomposition, which blocks a
    // second tap; the flag is handed to the coroutine, and nothing in this function clears it.
    saving.value = true
    scope.launch {
        SaveBraSizeCoroutine(accountVM, profileId, braSize, chosenCup, onDone, selectedBraSystem, t, saving).run()
    }
}
