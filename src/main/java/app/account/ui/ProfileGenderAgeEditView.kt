/*
 * Edits the gender and age of one profile. ProfileGenderAgeEditView finds the profile in
 * ProfileManager.profiles and seeds the selection and age text through InitialSelectionEffect. It
 * keeps the inputs, the errors and the dropdown and saving flags, and passes them to the stateless
 * ProfileGenderAgeEditContent. Two effects tie the dropdown to the soft keyboard: opening the
 * dropdown hides the keyboard, and the keyboard hiding closes the dropdown. Save validates gender,
 * then age. It maps the selected index through sizeProfileGenderOptions and calls updateAgeGender
 * in the view's coroutine scope, and it returns to the previous screen only when the result has no
 * error.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.Gender
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.ProfileManager
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.DropdownInput
import ui.components.InputField
import ui.components.Label
import kotlinx.coroutines.launch

/**
 * The opt-in covers WindowInsets.isImeVisible, which is part of Compose's experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ProfileGenderAgeEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both translation flows are collected with the lifecycle, so a translation update recomposes
    // the screen with new labels and messages.
    val accountT by localization.account.collectAsStateWithLifecycle()
    val overlayT by localization.overlay.collectAsStateWithLifecycle()

    // Null when no profile in the flow has this id, and then the fields stay empty.
    val entry = accountVM.profiles.collectAsStateWithLifecycle().value
        .firstOrNull { it.id == profileId }

    // The State objects are kept next to the delegated vars so InitialSelectionEffect can write
    // the seeded gender index and age text into them.
    val selectedGenderIndexState = remember { mutableStateOf<Int?>(null) }
    var selectedGenderIndex by selectedGenderIndexState
    val ageInputState = remember { mutableStateOf("") }
    var ageInput by ageInputState
    // A null error means valid. A non-null string is both the message shown and what marks the
    // field invalid.
    var genderError by remember { mutableStateOf<String?>(null) }
    var ageError by remember { mutableStateOf<String?>(null) }
    var isGenderDropdownOpen by remember { mutableStateOf(false) }
    // True from the moment Save passes validation until updateAgeGender returns, which disables
    // only the Save button.
    var isSaving by remember { mutableStateOf(false) }

    // Saves are launched in this composition's scope, so leaving the screen cancels an update
    // coroutine that is still running.
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current

    // Initialize from entry (single)
    LaunchedEffect(entry?.id) {
        // The index points into sizeProfileGenderOptions, which the save reads too, so the label
        // order in genderLabels must match that list.
        InitialSelectionEffect(entry, selectedGenderIndexState, ageInputState)
    }

    // Close keyboard on dropdown open
    LaunchedEffect(isGenderDropdownOpen) {
        // keyboardController may be null, and then nothing is hidden.
        if (isGenderDropdownOpen) keyboardController?.hide()
    }

    // Reset dropdown on keyboard hide
    val windowInsets = WindowInsets
    // Reading isImeVisible during composition makes this composable recompose whenever the
    // keyboard shows or hides.
    val isImeVisible = windowInsets.isImeVisible
    // Keyed on visibility, so it runs on first composition and on each show or hide. Only the
    // hidden case changes state.
    LaunchedEffect(isImeVisible) {
        if (!isImeVisible) isGenderDropdownOpen = false
    }

    // Age edits keep only digits, so a pasted "-5" or "1.5" becomes "5" or "15". Each edit clears
    // only its own field's error, and choosing a gender also closes the dropdown.
    ProfileGenderAgeEditContent(
        ageText = ageInput,
        selectedGenderIndex = selectedGenderIndex,
        genderError = genderError,
        ageError = ageError,
        isGenderDropdownOpen = isGenderDropdownOpen,
        isSaving = isSaving,
        isImeVisible = isImeVisible,
        accountTranslations = accountT,
        evnoTroTranslations = overlayT,
        onAgeChange = { input ->
            ageInput = input.filter { it.isDigit() }
            ageError = null
        },
        onGenderSelect = { index ->
            selectedGenderIndex = index
            genderError = null
            isGenderDropdownOpen = false
        },
        onDropdownOpenChange = { isGenderDropdownOpen = it },
        onCancel = onBack,
        onClose = onClose,
        onSave = {
            val genderIdx = selectedGenderIndex
            if (genderIdx == null) {
                // Only genderError is set here, so an age error from an earlier attempt stays on
                // screen.
                genderError = accountT.errors.genderRequired
                // Gender is checked first, so when it is missing the age is not validated and only
                // one error shows.
                return@ProfileGenderAgeEditContent
            }
            val ageVal = ageInput.toIntOrNull()
            if (ageVal == null || ageVal !in 8..99) {
                // Empty text, digits too long for Int, and ages outside 8 to 99 all give the same
                // message. For example, 8 and 99 pass, while 7 and 100 fail.
                ageError = accountT.errors.invalidAge
                return@ProfileGenderAgeEditContent
            }
            isSaving = true
            scope.launch {
                // The index picks the Gender from sizeProfileGenderOptions, so index 2 saves
                // Gender.NonBinary and index 3 saves Gender.Other.
                val result = accountVM.updateAgeGender(
                    id = profileId,
                    gender = sizeProfileGenderOptions[genderIdx],
                    age = ageVal
                )
                // Cleared before the result is checked, so Save is enabled again after both
                // success and failure.
                isSaving = false
                // Leaves the screen only on success. On failure the inputs stay as typed.
                if (result.error == null) {
                    // Navigation back waits for the update result, so the screen stays open while
                    // the request runs.
                    onBack()
                }
            }
        },
        modifier = modifier
    )
}

/**
 * The order must match genderLabels in ProfileGenderAgeEditContent. There the nonBinary and
 * unknown labels sit at the positions of NonBinary and Other, so reordering either list changes
 * what is saved.
 */
val sizeProfileGenderOptions = listOf(
    Gender.Male,
    Gender.Female,
    Gender.NonBinary,
    Gender.Other
)

/**
 * This composable holds no state of its own. Every value arrives as a parameter and every change
 * goes out through a callback. Translations fall back to defaults when none are passed.
 */
@Composable
fun ProfileGenderAgeEditContent(
    ageText: String,
    selectedGenderIndex: Int?,
    genderError: String?,
    ageError: String?,
    isGenderDropdownOpen: Boolean,
    isSaving: Boolean,
    isImeVisible: Boolean,
    onAgeChange: (String) -> Unit,
    onGenderSelect: (Int) -> Unit,
    onDropdownOpenChange: (Boolean) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    accountTranslations: AccountTranslations = SizeStrings.profileStrings,
    evnoTroTranslations: EvnoTroTranslations = SizeStrings.appStrings
) {
    // Empty input, or a digit string too long for Int, falls back to Int.MAX_VALUE, so adult
    // labels show until a parseable age is typed.
    val ageAsNumber = ageText.toIntOrNull() ?: Int.MAX_VALUE
    // Below 15 counts as a kid: "14" picks the kid overrides for male and female, "15" does not.
    // The other two labels never change.
    val isKid = ageAsNumber < 15
    // The labels are rebuilt on every recomposition. Typing an age swaps the male and female
    // labels at once, while the selected index, and so the saved Gender, stays the same.
    val genderLabels = accountTranslations.genderOptions.let {
        val maleLabel = if (isKid) accountTranslations.genderKidsOverrides.male else it.male
        val femaleLabel = if (isKid) accountTranslations.genderKidsOverrides.female else it.female
        // Positions 0 to 3 are what selectedGenderIndex and onGenderSelect refer to.
        listOf(maleLabel, femaleLabel, it.nonBinary, it.unknown)
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = accountTranslations.genderAndAge,
            onBackClick = onCancel,
            backContentDescription = accountTranslations.actions.back,
            onCloseClick = onClose
        )

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing16),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                horizontalAlignment = Alignment.Start
            ) {
                Label(
                    text = accountTranslations.gender,
                    style = TypographyTokens.titleMedium
                )
                DropdownInput(
                    hint = accountTranslations.selectGender,
                    options = genderLabels,
                    selectedIndex = selectedGenderIndex,
                    isOpen = isGenderDropdownOpen,
                    onIsOpenChange = onDropdownOpenChange,
                    onSelect = onGenderSelect,
                    enabled = genderError == null
                )
                if (genderError != null) {
                    Label(
                        text = genderError,
                        style = TypographyTokens.bodyMedium,
                        color = ContentColors.contentTertiary
                    )
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
                horizontalAlignment = Alignment.Start
            ) {
                Label(
                    text = accountTranslations.age,
                    style = TypographyTokens.titleMedium
                )
                // The numeric keyboard is only a hint to the input method, so non-digit characters
                // can still arrive and are removed in the caller's onAgeChange.
                InputField(
                    hint = accountTranslations.years,
                    value = ageText,
                    onValueChange = onAgeChange,
                    isValid = ageError == null,
                    keyboardType = KeyboardType.Number
                )
                if (ageError != null) {
                    Label(
                        text = ageError,
                        style = TypographyTokens.bodyMedium,
                        color = ContentColors.contentTertiary
                    )
                }
            }

            Spacer(Modifier.weight(1f))
        }

        // The button row sits outside the weighted column, so it stays at the bottom above the
        // footer whatever the form's height.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                text = accountTranslations.actions.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )
            // Cancel stays enabled while saving. Only Save is disabled.
            Button(
                text = accountTranslations.actions.save,
                style = ButtonStyle.Black,
                onClick = onSave,
                enabled = !isSaving,
                modifier = Modifier.weight(1f)
            )
        }

        // The footer is dropped while the keyboard is open, which leaves more room for the fields
        // and buttons.
        if (!isImeVisible) {
            EvnoTroSimplifiedFooter(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = SpacingTokens.spacing8),
                translations = evnoTroTranslations
            )
        }
    }
}
