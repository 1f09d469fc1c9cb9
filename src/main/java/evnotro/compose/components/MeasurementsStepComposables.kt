/*
 * Renders the measurements step of a form: age, gender, height and weight inputs with a
 * metric/imperial unit switch. MeasurementsStepView collects field values, the active error and
 * translations from state flows, then passes plain values and callbacks to the four field
 * composables below it, which keep no state of their own. In imperial mode, feet, inches and
 * pounds are held as local text, and each edit writes a rounded metric string into
 * measurementsVM.state and clears that field's error. One nullable expandedField allows at most
 * one dropdown open at a time; focus changes, the keyboard and background taps reset it.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import kotlin.math.roundToInt

import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

import app.sizing2.TranslationStore
import app.sizing2.PossessiveFormatter

import app.sizing.MeasurementsForm
import app.sizing.Gender
import app.sizing.MeasurementField
import app.sizing.MeasurementSystem
import app.sizing.MeasureUtils

import valsarel.MeasurementsStepState

import ui.components.DropdownInput
import ui.components.InputField
import ui.components.InputFieldWithMenu
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Builds the whole step. It recomposes on every change to the collected flows, so each label,
 * placeholder and error below follows the current translation overlay, unit system and error
 * field. A non-null name chooses the named text variants and fills their "{name}" slot.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MeasurementsStepView(
    measurements: MeasurementsForm,
    measurementsVM: MeasurementsStepState,
    localization: TranslationStore,
    name: String?,
    modifier: Modifier = Modifier
) {
    val translations by localization.overlay.collectAsStateWithLifecycle()
    val props = translations.measurements
    val locale = localization.locale
    val selectedGender by measurements.selection.collectAsStateWithLifecycle()
    val ageInput by measurements.enteredAge.collectAsStateWithLifecycle()
    val heightCm by measurements.enteredHeight.collectAsStateWithLifecycle()
    val weightKg by measurements.enteredWeight.collectAsStateWithLifecycle()
    val unitSystem by measurements.system.collectAsStateWithLifecycle()
    val activeError by measurementsVM.error.collectAsStateWithLifecycle()
    // When this flow is false, the gender dropdown is shown but disabled.
    val genderEnabled by measurementsVM.visibleFlow.collectAsStateWithLifecycle()
    val isImperial = unitSystem == MeasurementSystem.Imperial
    // The unit shown beside each field: imperial or metric, after the chosen system.
    val heightUnit = if (isImperial) "in" else "cm"
    val weightUnit = if (isImperial) "lb" else "kg"
    // Holds which single menu is open; null means none. The gender dropdown, both height menus and
    // the weight menu all read and write this value.
    var expandedField by remember { mutableStateOf<MeasurementMenuField?>(null) }

    val kb = LocalSoftwareKeyboardController.current
    val fm = LocalFocusManager.current

    // Opening the gender menu hides the keyboard and force-clears focus. Opening the weight menu
    // only clears focus. Opening any other menu, or closing one, leaves focus alone.
    LaunchedEffect(expandedField) {
        when (expandedField) {
            MeasurementMenuField.Gender -> {
                kb?.hide()
                fm.clearFocus(force = true)
            }

            MeasurementMenuField.Weight -> {
                fm.clearFocus(force = true)
            }

            else -> {}
        }
    }

    // Any open dropdown closes once the soft keyboard appears.
    val imeVisible = WindowInsets.isImeVisible
    LaunchedEffect(imeVisible) {
        if (imeVisible) {
            expandedField = null
        }
    }

    // Imperial inputs are kept as text and converted to metric values on every edit.
    var foot by remember {
        // Seeds the text from the stored centimetre string through MeasureUtils.toFeetInches. A
        // blank or non-numeric height gives "0".
        mutableStateOf((measurementsVM.state.enteredHeight.value.toIntOrNull()?.let(MeasureUtils::toFeetInches)?.feet ?: 0).toString())
    }
    var inch by remember {
        mutableStateOf((measurementsVM.state.enteredHeight.value.toIntOrNull()?.let(MeasureUtils::toFeetInches)?.inches ?: 0).toString())
    }
    var pounds by remember {
        // Converts stored kilograms to whole pounds, for example "70" gives 70 × 2.20462 = 154.32,
        // shown as "154". A blank value gives "0".
        mutableStateOf(
            (measurementsVM.state.enteredWeight.value.toIntOrNull()?.let { (it * 2.20462).roundToInt() } ?: 0).toString()
        )
    }

    // Runs on first composition and again on every unit switch. It rebuilds the imperial text from
    // the current metric values, so switching to imperial shows the height and weight already
    // entered. Pounds round-trip only approximately: 154 lb is saved as 69.85, rounded to 70 kg.
    LaunchedEffect(unitSystem) {
        val currCm = measurementsVM.state.enteredHeight.value.toIntOrNull()
        foot = (currCm?.let(MeasureUtils::toFeetInches)?.feet ?: 0).toString()
        inch = (currCm?.let(MeasureUtils::toFeetInches)?.inches ?: 0).toString()
        val currKg = measurementsVM.state.enteredWeight.value.toIntOrNull()
        pounds = (currKg?.let { (it * 2.20462).roundToInt() } ?: 0).toString()
    }

    val scroll = rememberScrollState()
    var weightFocused by remember { mutableStateOf(false) }
    // While the weight field has focus, the view scrolls to the bottom, which includes the extra
    // spacer added at the end of the column.
    LaunchedEffect(weightFocused) {
        if (weightFocused) {
            scroll.animateScrollTo(scroll.maxValue)
        }
    }

    // The age decides whether the children's gender labels are shown; it is taken over when the age field loses focus.
    var ageFocused by remember { mutableStateOf(false) }
    // Until the age field loses focus, partial input does not change the gender labels. For
    // example, typing "18" passes through "1" but leaves the labels alone.
    var committedAge by remember { mutableStateOf(ageInput) }
    LaunchedEffect(ageInput, ageFocused) {
        if (!ageFocused) {
            committedAge = ageInput
        }
    }
    // A blank or non-numeric age counts as not a kid. "14" counts as a kid and "15" does not.
    val isKid = committedAge.toIntOrNull()?.let { it < 15 } == true

    val titleText: String = when {
        // Inserts the possessive form of the name, built for the current locale, wherever the
        // translation contains "{name}".
        name != null -> props.namedTitle.replace("{name}", PossessiveFormatter.toPossessive(name, locale))
        else -> props.title
    }
    val bodyText: String = when {
        name != null -> props.namedText
        else -> props.text
    }

    // Curried per menu. Passing true opens the target menu. Passing false closes it only if it is
    // the one open. So if Gender is open and the feet menu reports false, Gender stays open.
    val toggleField: (MeasurementMenuField) -> (Boolean) -> Unit = { target ->
        { expanded ->
            expandedField = when {
                expanded -> target
                expandedField == target -> null
                else -> expandedField
            }
        }
    }

    // Both height menus and the weight menu list the metric unit first, so index 0 means metric
    // and any other index means imperial.
    val selectUnit: (Int) -> Unit = { index ->
        measurements.system.value = if (index == 0) MeasurementSystem.Metric else MeasurementSystem.Imperial
    }

    val ageField = props.age
    val genderField = props.gender
    val heightField = props.height
    val weightField = props.weight

    // The labels follow Gender.entries order, so a list index maps straight back to a Gender in
    // onSelect and selectedIndex. Only Male and Female have kid-specific wording.
    val displayGender = Gender.entries.map { g ->
        when (g) {
            Gender.Male -> if (isKid) genderField.kidsOverrides.male else genderField.options.male
            Gender.Female -> if (isKid) genderField.kidsOverrides.female else genderField.options.female
            Gender.NonBinary -> genderField.options.nonBinary
            Gender.Unknown -> genderField.options.unknown
        }
    }

    // A tap on any empty part of the step clears focus and closes whichever menu is open.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
            .verticalScroll(scroll)
            .clickableNoRipple(onClick = {
                fm.clearFocus()
                expandedField = null
            })
            .padding(horizontal = SpacingTokens.medium)
            .padding(top = SpacingTokens.large),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.large),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.medium),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.small),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Label(
                text = titleText,
                style = TypographyTokens.headlineLarge,
                color = ContentColors.contentPrimary
            )
            Label(
                modifier = Modifier.padding(horizontal = SpacingTokens.medium),
                text = bodyText,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(SpacingTokens.small)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.medium),
                verticalAlignment = Alignment.Top
            ) {
                MeasurementsAgeField(
                    label = ageField.label,
                    placeholder = if (name != null) ageField.namedPlaceholder else ageField.placeholder,
                    value = ageInput,
                    onValueChange = { value ->
                        measurements.enteredAge.value = value
                        measurementsVM.dismissError(MeasurementField.Age)
                    },
                    isValid = activeError != MeasurementField.Age,
                    modifier = Modifier.weight(1f),
                    onFocusChanged = { ageFocused = it }
                )
                MeasurementsGenderField(
                    label = genderField.label,
                    placeholder = genderField.placeholder,
                    options = displayGender,
                    selectedIndex = selectedGender?.let { Gender.entries.indexOf(it) },
                    isOpen = expandedField == MeasurementMenuField.Gender,
                    onExpand = toggleField(MeasurementMenuField.Gender),
                    onSelect = { index ->
                        measurements.selection.value = Gender.entries[index]
                        measurementsVM.dismissError(MeasurementField.Gender)
                    },
                    enabled = genderEnabled,
                    modifier = Modifier.weight(1f)
                )
            }

            // The age error sits under the whole age/gender row, not inside the age input.
            if (activeError == MeasurementField.Age) {
                Label(
                    text = if (name != null) {
                        ageField.namedError.replace("{name}", PossessiveFormatter.toPossessive(name, locale))
                    } else {
                        ageField.error
                    },
                    style = TypographyTokens.bodyMedium,
                    color = ContentColors.contentTertiary
                )
            }
        }

        // In imperial mode, each feet or inches edit recombines both parts into centimetres. For
        // example, 5 ft 10 in gives (60 + 10) × 2.54 = 177.8, stored as "178". A blank part counts
        // as 0.
        MeasurementsHeightField(
            label = heightField.label,
            placeholder = if (name != null) heightField.namedPlaceholder else heightField.placeholder,
            isImperial = isImperial,
            systemLabel = heightUnit,
            valueStr = heightCm,
            onValueCentimetres = { value ->
                measurements.enteredHeight.value = value
                measurementsVM.dismissError(MeasurementField.Height)
            },
            valueFt = foot,
            onValueFeet = { value ->
                foot = value
                val feet = value.toIntOrNull() ?: 0
                val inches = inch.toIntOrNull() ?: 0
                measurementsVM.state.enteredHeight.value = ((feet * 12 + inches) * 2.54).roundToInt().toString()
                measurementsVM.dismissError(MeasurementField.Height)
            },
            valueInch = inch,
            onValueInchesOnly = { value ->
                inch = value
                val feet = foot.toIntOrNull() ?: 0
                val inches = value.toIntOrNull() ?: 0
                measurementsVM.state.enteredHeight.value = ((feet * 12 + inches) * 2.54).roundToInt().toString()
                measurementsVM.dismissError(MeasurementField.Height)
            },
            isValid = activeError != MeasurementField.Height,
            error = if (activeError == MeasurementField.Height) {
                // Chooses one of four error texts by unit system and whether a name is present.
                // Only the named variants get "{name}" replaced.
                val ph = heightField.error
                when {
                    isImperial && name != null -> ph.namedImperial
                    isImperial -> ph.imperial
                    name != null -> ph.namedMetric
                    else -> ph.metric
                }.let { text -> if (name != null) text.replace("{name}", PossessiveFormatter.toPossessive(name, locale)) else text }
            } else null,
            isOpenFt = expandedField == MeasurementMenuField.Feet,
            onExpandFt = toggleField(MeasurementMenuField.Feet),
            isOpenIn = expandedField == MeasurementMenuField.Inches,
            onExpandIn = toggleField(MeasurementMenuField.Inches),
            onSelect = selectUnit
        )

        // A pounds edit stores rounded kilograms. For example, 150 lb gives 150 × 0.453592 =
        // 68.04, stored as "68". Blank or non-numeric input stores "0".
        MeasurementsWeightField(
            label = weightField.label,
            placeholder = if (name != null) weightField.namedPlaceholder else weightField.placeholder,
            isImperial = isImperial,
            systemLabel = weightUnit,
            valueStr = weightKg,
            onValueKg = { value ->
                measurements.enteredWeight.value = value
                measurementsVM.dismissError(MeasurementField.Weight)
            },
            valueLb = pounds,
            onValuePounds = { value ->
                pounds = value
                val lb = value.toIntOrNull() ?: 0
                measurementsVM.state.enteredWeight.value = (lb * 0.453592).roundToInt().toString()
                measurementsVM.dismissError(MeasurementField.Weight)
            },
            isValid = activeError != MeasurementField.Weight,
            error = if (activeError == MeasurementField.Weight) {
                // Uses the same four-way choice as the height error, with weight translations.
                val ph = weightField.error
                when {
                    isImperial && name != null -> ph.namedImperial
                    isImperial -> ph.imperial
                    name != null -> ph.namedMetric
                    else -> ph.metric
                }.let { text -> if (name != null) text.replace("{name}", PossessiveFormatter.toPossessive(name, locale)) else text }
            } else null,
            isOpen = expandedField == MeasurementMenuField.Weight,
            onExpand = toggleField(MeasurementMenuField.Weight),
            onFocusChanged = { weightFocused = it },
            onSelect = selectUnit
        )

        // Extra room below the weight field while it has focus.
        Spacer(modifier = Modifier.height(if (weightFocused) SpacingTokens.large else 0.dp))
    }
}

/**
 * Reports hasFocus from the enclosing column, so focus anywhere inside the input counts. The
 * parent uses this to decide when the typed age takes effect.
 */
@Composable
fun MeasurementsAgeField(
    label: String,
    placeholder: String,
    value: String,
    onValueChange: (String) -> Unit,
    isValid: Boolean,
    modifier: Modifier = Modifier,
    onFocusChanged: (Boolean) -> Unit = {}
) {
    Column(
        modifier = modifier.onFocusChanged { onFocusChanged(it.hasFocus) },
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.small),
        horizontalAlignment = Alignment.Start
    ) {
        Label(
            text = label,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary
        )
        InputField(
            hint = placeholder,
            value = value,
            onValueChange = onValueChange,
            isValid = isValid,
            keyboardType = KeyboardType.Number
        )
    }
}

/**
 * Stateless dropdown. Whether it is open, and what is selected, come entirely from the caller.
 * selectedIndex null shows the placeholder.
 */
@Composable
fun MeasurementsGenderField(
    label: String,
    placeholder: String,
    options: List<String>,
    selectedIndex: Int?,
    isOpen: Boolean,
    onExpand: (Boolean) -> Unit,
    onSelect: (Int) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.small),
        horizontalAlignment = Alignment.Start
    ) {
        Label(
            text = label,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary
        )
        // Closes the menu before reporting the choice, so a selection always leaves the dropdown
        // shut.
        DropdownInput(
            hint = placeholder,
            options = options,
            selectedIndex = selectedIndex,
            isOpen = isOpen,
            onIsOpenChange = onExpand,
            onSelect = {
                onExpand(false)
                onSelect(it)
            },
            enabled = enabled
        )
    }
}

/**
 * Renders height either as one centimetre input or as separate feet and inches inputs. Each input
 * carries a unit menu whose choice goes to onSelect.
 */
@Composable
fun MeasurementsHeightField(
    label: String,
    placeholder: String,
    isImperial: Boolean,
    systemLabel: String,
    valueStr: String,
    onValueCentimetres: (String) -> Unit,
    valueFt: String,
    onValueFeet: (String) -> Unit,
    valueInch: String,
    onValueInchesOnly: (String) -> Unit,
    isValid: Boolean,
    error: String?,
    isOpenFt: Boolean,
    onExpandFt: (Boolean) -> Unit,
    isOpenIn: Boolean,
    onExpandIn: (Boolean) -> Unit,
    onSelect: (Int) -> Unit
) {
    val fm = LocalFocusManager.current
    // Next moves focus on to the following input, for example from feet to inches.
    val kb = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next)
    val imeActions = KeyboardActions(onNext = { fm.moveFocus(FocusDirection.Next) })
    Column(
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.small),
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        Label(
            text = label,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary
        )
        // In imperial mode the error appears as its own label under the row, because the two
        // inputs share one message.
        if (isImperial) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.small),
                verticalAlignment = Alignment.Top
            ) {
                // The feet field's unit menu lists "cm" first, so choosing it switches back to
                // metric.
                InputFieldWithMenu(
                    hint = "ft",
                    value = valueFt,
                    label = "ft",
                    onValueChange = onValueFeet,
                    options = listOf("cm", "ft"),
                    onOptionSelected = onSelect,
                    modifier = Modifier.weight(1f),
                    enabled = isValid,
                    keyboardOptions = kb,
                    keyboardActions = imeActions,
                    expandedOverride = isOpenFt,
                    onExpandedChange = onExpandFt
                )
                InputFieldWithMenu(
                    hint = "in",
                    value = valueInch,
                    label = systemLabel,
                    onValueChange = onValueInchesOnly,
                    options = listOf("cm", "in"),
                    onOptionSelected = onSelect,
                    modifier = Modifier.weight(1f),
                    enabled = isValid,
                    keyboardOptions = kb,
                    keyboardActions = imeActions,
                    expandedOverride = isOpenIn,
                    onExpandedChange = onExpandIn
                )
            }
            // Shown only while the height error is active. The parent passes null otherwise.
            if (error != null) {
                Label(
                    text = error,
                    style = TypographyTokens.bodyMedium,
                    color = ContentColors.contentTertiary
                )
            }
        } else {
            // In metric mode the single input shows the error as supporting text, and it uses the
            // feet menu flags for its own unit menu.
            InputFieldWithMenu(
                hint = placeholder,
                value = valueStr,
                label = systemLabel,
                onValueChange = onValueCentimetres,
                options = listOf("cm", "in"),
                onOptionSelected = onSelect,
                enabled = isValid,
                supportingText = error,
                keyboardOptions = kb,
                keyboardActions = imeActions,
                expandedOverride = isOpenFt,
                onExpandedChange = onExpandFt
            )
        }
    }
}

/**
 * Renders weight as one input that swaps its value, hint and edit callback between kilograms and
 * pounds by unit system.
 */
@Composable
fun MeasurementsWeightField(
    label: String,
    placeholder: String,
    isImperial: Boolean,
    systemLabel: String,
    valueStr: String,
    onValueKg: (String) -> Unit,
    valueLb: String,
    onValuePounds: (String) -> Unit,
    isValid: Boolean,
    error: String?,
    isOpen: Boolean,
    onExpand: (Boolean) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
    onSelect: (Int) -> Unit
) {
    val fm = LocalFocusManager.current
    // Done is the last keyboard step, so it clears focus instead of moving on.
    val kb = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
    val imeActions = KeyboardActions(onDone = { fm.clearFocus() })
    // Focus reported here drives the parent's scroll to the bottom and its extra bottom spacing.
    Column(
        modifier = Modifier.onFocusChanged { f -> onFocusChanged(f.hasFocus) },
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.small),
        horizontalAlignment = Alignment.Start
    ) {
        Label(
            text = label,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary
        )
        // The menu lists "kg" first, so choosing index 0 selects metric and "lb" selects imperial.
        InputFieldWithMenu(
            hint = if (isImperial) "lbs" else placeholder,
            value = if (isImperial) valueLb else valueStr,
            label = systemLabel,
            onValueChange = if (isImperial) onValuePounds else onValueKg,
            options = listOf("kg", "lb"),
            onOptionSelected = onSelect,
            enabled = isValid,
            supportingText = error,
            keyboardOptions = kb,
            keyboardActions = imeActions,
            expandedOverride = isOpen,
            onExpandedChange = onExpand
        )
    }
}
