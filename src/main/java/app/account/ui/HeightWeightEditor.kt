/*
 * Shows a screen for editing a profile's height and weight in either metric or imperial units.
 * ProfileHeightWeightEditView owns all editing state: the centimetre and kilogram strings are the
 * values that get saved, and the feet, inches and pound strings write converted results into them
 * as the user types. The measurement system lives in the shared MeasurementsForm flow, so picking
 * a unit option writes to that flow and the unit-conversion effect runs again.
 * ProfileHeightWeightEditContent holds no state of its own; it draws fields from the values it is
 * given and reports every edit back through callbacks.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import app.sizing2.AccountTranslations
import app.sizing.MeasurementSystem
import app.sizing.MeasurementsForm
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import app.sizing2.SizeStrings
import valsarel.ProfileManager
import evnotro.theme.ColorPalette
import evnotro.theme.TypographyTokens
import evnotro.theme.SpacingTokens
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.compose.components.rememberIsImeTargetVisible
import ui.components.ButtonStyle
import ui.components.Button
import ui.components.Label
import ui.components.InputFieldWithMenu
import ui.components.clickableNoRipple

@Composable
fun ProfileHeightWeightEditView(
    accountVM: ProfileManager,
    measurements: MeasurementsForm,
    localization: TranslationStore,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier) {
    // Kept as the State object rather than a plain value because it is handed as-is to the load
    // lambda and to the save coroutine.
    val translationsState = localization.account.collectAsStateWithLifecycle()
    val translations by translationsState
    val sizeTranslations by localization.overlay.collectAsStateWithLifecycle()
    val measurementSystem by measurements.system.collectAsStateWithLifecycle()
    val isImperial = measurementSystem == MeasurementSystem.Imperial

    val currentProfileState = rememberCachedProfile(accountVM, profileId)

    // Nilai awal diset semula setiap kali ID profil berubah
    val heightCm = remember(profileId) { mutableStateOf(currentProfileState?.height?.toInt()?.toString() ?: "") }
    val weightKg = remember(profileId) { mutableStateOf(currentProfileState?.weight?.toInt()?.toString() ?: "") }

    // Unlike the metric strings above, these three have no profileId key, so they survive a
    // profile change until the load or conversion effects overwrite them.
    val feetState = remember { mutableStateOf("") }
    val inchesState = remember { mutableStateOf("") }
    val lbsState = remember { mutableStateOf("") }
    // Disables the Save button while it is true.
    val isSaving = remember { mutableStateOf(false) }
    // Tracks which field's unit menu is expanded; holding one nullable value means at most one
    // menu is open at a time.
    val selectedField = remember { mutableStateOf<HeightWeightField?>(null) }
    val coroutineScope = rememberCoroutineScope()

    // Runs on first composition and again whenever profileId changes; the lambda is built with
    // every editable state, then invoked with no arguments.
    LaunchedEffect(profileId) {
        LoadHeightWeightLambda(accountVM, profileId, translationsState, heightCm, weightKg, feetState, inchesState, lbsState)()
    }

    // Fires on first composition and on each system switch; the conversion lambda is invoked with
    // this effect's coroutine scope.
    LaunchedEffect(measurementSystem) {
        UnitConversionLambda(heightCm, feetState, inchesState, weightKg, lbsState)(this)
    }

    // Keeps digits only and treats a missing or unparseable part as 0. For example, 5 ft and 10 in
    // gives (5 × 12 + 10) × 2.54 = 177.8, which is stored as "178". If both parts are empty, the
    // height becomes "0".
    fun updateCmFromFeetInches(value: String) {
        feetState.value = value.filter { it.isDigit() }
        val ftVal = feetState.value.toIntOrNull() ?: 0
        val inVal = inchesState.value.toIntOrNull() ?: 0
        val cmVal = ((ftVal * 12) + inVal) * 2.54
        heightCm.value = cmVal.roundToInt().toString()
    }

    // This mirrors the feet handler but stores the inches text instead. For example, 6 ft with
    // empty inches gives 72 × 2.54 = 182.88, which is stored as "183".
    fun updateCmFromInchesFeet(value: String) {
        inchesState.value = value.filter { it.isDigit() }
        val ftVal = feetState.value.toIntOrNull() ?: 0
        val inVal = inchesState.value.toIntOrNull() ?: 0
        val cmVal = ((ftVal * 12) + inVal) * 2.54
        heightCm.value = cmVal.roundToInt().toString()
    }

    // For example, 150 lb × 0.453592 = 68.0388, which is stored as "68". An empty field gives "0"
    // kg.
    fun updateKgFromLbs(value: String) {
        lbsState.value = value.filter { it.isDigit() }
        val lbsVal = lbsState.value.toIntOrNull() ?: 0
        val kgVal = lbsVal * 0.453592
        weightKg.value = kgVal.roundToInt().toString()
    }

    fun updateMeasurementSystem(index: Int) {
        // Index 0 of every unit menu is the metric option ("cm" or "kg"), so any other index
        // selects Imperial. Writing to the flow feeds back through the collector above and
        // restarts the conversion effect.
        val newSystem = if (index == 0) MeasurementSystem.Metric else MeasurementSystem.Imperial
        measurements.system.value = newSystem
    }

    fun submit() {
        // Returns without saving if either metric string is not a number; with digit-only input,
        // that mostly means an empty field. Only the metric values are ever submitted.
        val hCm = heightCm.value.toDoubleOrNull() ?: return
        val wKg = weightKg.value.toDoubleOrNull() ?: return
        // Set before launching so the Save button is disabled at once; the flag itself is handed
        // to the save coroutine.
        isSaving.value = true
        coroutineScope.launch {
            SaveHeightWeightCoroutine(accountVM, profileId, hCm, wKg, onBack, translationsState, isSaving).run()
        }
    }

    // Passes plain snapshots of each state. The tag toggle clears the selection only when the
    // field being closed is the one currently open, so a close event from another field cannot
    // collapse the open menu.
    ProfileHeightWeightEditContent(
        isImperial = isImperial,
        heightCm = heightCm.value,
        weightKg = weightKg.value,
        feetText = feetState.value,
        inchesText = inchesState.value,
        lbsText = lbsState.value,
        isSaving = isSaving.value,
        selectedTag = selectedField.value,
        onTagToggled = { field, checked ->
            if (checked) selectedField.value = field else if (selectedField.value == field) selectedField.value = null
        },
        onHeightCmChange = { heightCm.value = it.filter(Char::isDigit) },
        onWeightKgChange = { weightKg.value = it.filter(Char::isDigit) },
        onFeetTextChange = { updateCmFromFeetInches(it) },
        onInchesTextChange = { updateCmFromInchesFeet(it) },
        onLbsTextChange = { updateKgFromLbs(it) },
        onSelectSystem = { updateMeasurementSystem(it) },
        onCancel = onBack,
        onClose = onClose,
        onSave = { submit() },
        translations = translations,
        sizeTranslations = sizeTranslations,
        modifier = modifier
    )
}

/**
 * A stateless layout: every value arrives as a parameter and every edit leaves through a callback,
 * which lets it render with default translations outside the view above.
 */
@Composable
fun ProfileHeightWeightEditContent(
    isImperial: Boolean,
    heightCm: String,
    weightKg: String,
    feetText: String,
    inchesText: String,
    lbsText: String,
    isSaving: Boolean,
    onHeightCmChange: (String) -> Unit,
    onWeightKgChange: (String) -> Unit,
    onFeetTextChange: (String) -> Unit,
    onInchesTextChange: (String) -> Unit,
    onLbsTextChange: (String) -> Unit,
    onSelectSystem: (Int) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    selectedTag: HeightWeightField? = null,
    onTagToggled: (HeightWeightField, Boolean) -> Unit = { _, _ -> },
    translations: AccountTranslations = SizeStrings.profileStrings,
    sizeTranslations: EvnoTroTranslations = SizeStrings.appStrings) {
    // In imperial mode these unit labels switch to "in" and "lb", matching the second option of
    // each menu.
    val cmLabel = if (isImperial) "in" else "cm"
    val kgLabel = if (isImperial) "lb" else "kg"
    val heightTexts = sizeTranslations.measurements.height
    val weightTexts = sizeTranslations.measurements.weight
    // Read below to hide the footer while the on-screen keyboard is up.
    val isKeyboardVisible = rememberIsImeTargetVisible()
    val focusManager = LocalFocusManager.current

    // The body column takes weight(1f), so the button row and footer stay pinned below the
    // scrolling fields.
    Column(
        modifier = modifier.fillMaxSize().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        // --- Header Bar ---
        CustomHeaderBar(title = translations.actions.cancel, onBackClick = onCancel, backContentDescription = translations.actions.back, onCloseClick = onClose)

        // Body dengan Scroll
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .clickableNoRipple { focusManager.clearFocus() }
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
            horizontalAlignment = Alignment.Start) {

            // Bahagian Tinggi
            Column(verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), horizontalAlignment = Alignment.Start) {
                Label(text = heightTexts.title, style = TypographyTokens.titleMedium)

                // Imperial height is entered as two side-by-side fields of equal weight, while
                // metric height uses one field.
                if (isImperial) {
                    Row(horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), verticalAlignment = Alignment.Top) {
                        // Index 0 is the feet field and index 1 the inches field; the hint, menu
                        // options, label and menu tag are all chosen from that index. Choosing
                        // "cm" (option 0) from either menu switches back to metric.
                        listOf(feetText to onFeetTextChange, inchesText to onInchesTextChange).forEachIndexed { i, pair ->
                            InputFieldWithMenu(
                                hint = if (i == 0) "ft" else "in",
                                value = pair.first, onValueChange = pair.second, options = listOf("cm", if (i == 0) "ft" else "in"),
                                onOptionSelected = onSelectSystem, modifier = Modifier.weight(1f), label = if (i == 0) "ft" else cmLabel,
                                keyboardType = KeyboardType.Number,
                                expandedOverride = selectedTag == if (i == 0) HeightWeightField.Feet else HeightWeightField.Inches,
                                onExpandedChange = { checked -> onTagToggled(if (i == 0) HeightWeightField.Feet else HeightWeightField.Inches, checked) })
                        }
                    }
                } else {
                    // The single metric height field tracks its menu under the Feet tag.
                    InputFieldWithMenu(hint = heightTexts.label, value = heightCm, onValueChange = onHeightCmChange, options = listOf("cm", "in"),
                        onOptionSelected = onSelectSystem, label = cmLabel, keyboardType = KeyboardType.Number,
                        expandedOverride = selectedTag == HeightWeightField.Feet,
                        onExpandedChange = { checked -> onTagToggled(HeightWeightField.Feet, checked) })
                }
            }

            // Bahagian Berat
            Column(verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), horizontalAlignment = Alignment.Start) {
                Label(text = weightTexts.title, style = TypographyTokens.titleMedium)
                // One field switches both its value and its callback by system: imperial edits the
                // pound text, which writes converted kilograms, while metric edits the kilogram
                // text directly.
                InputFieldWithMenu(
                    hint = if (isImperial) "lbs" else weightTexts.label,
                    value = if (isImperial) lbsText else weightKg,
                    onValueChange = if (isImperial) onLbsTextChange else onWeightKgChange,
                    options = listOf("kg", "lb"), onOptionSelected = onSelectSystem, label = kgLabel,
                    keyboardType = KeyboardType.Number,
                    expandedOverride = selectedTag == HeightWeightField.Weight,
                    onExpandedChange = { checked -> onTagToggled(HeightWeightField.Weight, checked) })
            }
        }

        // Sits outside the scrolling body, so Cancel and Save stay visible while the fields
        // scroll.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top) {
            Button(text = translations.actions.cancel, onClick = onCancel, style = ButtonStyle.WhiteBordered, modifier = Modifier.weight(1f))
            // Stays disabled while a save is in progress, which blocks repeat submissions until
            // the flag is cleared.
            Button(text = translations.actions.save, onClick = onSave, style = ButtonStyle.Black, enabled = !isSaving, modifier = Modifier.weight(1f))
        }

        // The footer is left out entirely, not just hidden, while the keyboard is visible.
        if (!isKeyboardVisible) {
            EvnoTroSimplifiedFooter(modifier = Modifier.fillMaxWidth().padding(bottom = SpacingTokens.spacing8), translations = sizeTranslations)
        }
    }
}
