/*
 * Renders the form that completes an account profile (name, gender and date of birth), with cancel
 * and submit buttons and a legal footer. CompleteAccountView collects translations and form state
 * from flows and passes values and callbacks down to NameFields, GenderField and DOBField; the
 * last two share the FieldColumn layout. Name and gender edits write straight into LoginViewModel
 * state and clear the matching error. Day, month and year are held locally as raw input, and
 * updateDateFromFields merges them into the view model's birthDate after each change. One
 * activeDropdown value means at most one dropdown is open at a time.
 */
package app.login

import app.account.ui.birthDateInvalid
import app.account.ui.birthDateMinimumAge
import app.account.ui.city
import app.account.ui.firstName
import app.account.ui.header
import app.account.ui.other
import app.account.ui.submit
import app.account.ui.unspecified
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.DateTimeException
import java.time.LocalDate
import java.time.Month
import java.util.Locale
import evnotro.compose.components.EvnoTroLegalFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.MinimumAge
import valsarel.ProfileManager
import valsarel.LoginViewModel
import app.sizing2.AccountTranslations
import app.sizing2.DateOfBirthPlaceholders
import app.sizing2.TranslationStore
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.DropdownInput
import ui.components.InputField
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Day, year and month input is kept here rather than in the view model, because partial input such
 * as a day with no year cannot yet form the LocalDate the view model stores. These values use
 * plain remember, so they survive recomposition but are reset whenever the screen leaves
 * composition.
 */
@Composable
fun CompleteAccountView(
    loginVM: LoginViewModel,
    accountVM: ProfileManager,
    localization: TranslationStore,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    // These are kept as State objects rather than delegates, so each use site reads .value. The
    // translations State itself is handed to AccountEventCollector.
    val translations = localization.account.collectAsStateWithLifecycle()
    val overlay = localization.overlay.collectAsStateWithLifecycle()

    val firstName by loginVM.firstName.collectAsStateWithLifecycle()
    val lastName by loginVM.lastName.collectAsStateWithLifecycle()
    val selectedGender by loginVM.genderInput.collectAsStateWithLifecycle()
    // Only null versus non-null matters for these errors, except that birthDateError is also
    // compared with MinimumAge; the shown text always comes from translations.
    val firstNameError by loginVM.firstNameErrorFlow.collectAsStateWithLifecycle()
    val genderError by loginVM.genderInputErrorFlow.collectAsStateWithLifecycle()
    val birthDateError by loginVM.birthDateErrorFlow.collectAsStateWithLifecycle()
    val loading by loginVM.loadingFlow.collectAsStateWithLifecycle()

    // The index chosen from this list is applied to loginVM.genders in onSelect, so both lists
    // must have the same length and order: male, female, other, unspecified.
    val genderOptions = translations.value.genderOptions
    val genderOptionList = remember(genderOptions) {
        listOf(genderOptions.male, genderOptions.female, genderOptions.other, genderOptions.unspecified)
    }
    // indexOf returns -1 when the current value is not in loginVM.genders, for example before any
    // choice. takeIf turns that into null, so the dropdown shows no selection.
    val genderIndex = remember(selectedGender) { loginVM.genders.indexOf(selectedGender).takeIf { it >= 0 } }

    var dayValue by remember { mutableStateOf("") }
    var yearValue by remember { mutableStateOf("") }
    var monthIndex by remember { mutableStateOf<Int?>(null) }
    // The State object and the delegate refer to the same value. The object is passed to
    // ClearFocusEffect, and the delegate is used for reads and writes in this function. Null means
    // no dropdown is open. Setting Gender replaces Month and vice versa.
    val activeDropdownState = remember { mutableStateOf<FormDropdown?>(null) }
    var activeDropdown by activeDropdownState
    val margins = SpacingTokens.spacing16

    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Keyed on activeDropdown, so the effect restarts each time a dropdown opens, closes or
    // switches, and the previous run is cancelled.
    LaunchedEffect(activeDropdown) {
        ClearFocusEffect(focusManager, keyboardController, activeDropdownState)(this)
    }

    // Rebuilt only when localization.locale changes. If building the Locale throws, English names
    // are used instead. Month.entries runs from JANUARY to DECEMBER, so index 0 is January, which
    // is why updateDateFromFields adds 1.
    val monthOptions = remember(localization.locale) {
        val locale = runCatching { Locale.forLanguageTag(localization.locale) }.getOrElse { Locale.ENGLISH }
        Month.entries.map {
            // Standalone full names are used, and the first character is title-cased because some
            // locales return month names in lower case.
            it.getDisplayName(java.time.format.TextStyle.FULL_STANDALONE, locale)
                .replaceFirstChar { c -> c.titlecase(locale) }
        }
    }
    // Attached to the last-name field, so the first name's Next key can move focus there.
    val lastNameFocus = remember { FocusRequester() }

    // The Unit key runs this once each time the screen enters composition. Recomposition does not
    // restart it.
    LaunchedEffect(Unit) {
        AccountEventCollector(loginVM, accountVM, translations)(this)
    }

    Column(
        modifier = modifier.fillMaxWidth().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives this scrolling area all the height the footer does not use, which keeps
        // the buttons pinned at the bottom. The tap handler comes before the padding, so a tap on
        // the padding also clears focus and closes any open dropdown.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .clickableNoRipple {
                    focusManager.clearFocus()
                    activeDropdown = null
                }
                .padding(horizontal = margins)
                .padding(vertical = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing24),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Label(
                    text = translations.value.createAccount.header.title,
                    style = TypographyTokens.titleLarge,
                    color = ContentColors.contentPrimary
                )
                Label(
                    modifier = Modifier.padding(horizontal = margins),
                    text = translations.value.createAccount.header.subtitle,
                    style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                    color = ContentColors.contentSecondary
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
                horizontalAlignment = Alignment.Start
            ) {
                // Both change handlers clear firstNameError, because NameFields uses that one flag
                // to mark both inputs as invalid.
                NameFields(
                    firstName = firstName,
                    lastName = lastName,
                    onFirstNameChange = { value ->
                        loginVM.firstName.value = value
                        loginVM.firstNameError.value = null
                    },
                    onLastNameChange = { value ->
                        loginVM.lastName.value = value
                        loginVM.firstNameError.value = null
                    },
                    labels = translations.value,
                    firstNameError = if (firstNameError != null) translations.value.errors.firstName else null,
                    requester = lastNameFocus,
                    onNext = { lastNameFocus.requestFocus() },
                    onDone = { focusManager.clearFocus() }
                )
                // expanded is derived from activeDropdown. onToggle(true) opens this dropdown and
                // closes the month dropdown; onToggle(false) closes whichever is open.
                GenderField(
                    title = translations.value.gender,
                    selectGender = translations.value.selectGender,
                    options = genderOptionList,
                    selectedIndex = genderIndex,
                    expanded = activeDropdown == FormDropdown.Gender,
                    onToggle = { activeDropdown = if (it) FormDropdown.Gender else null },
                    onSelect = { index ->
                        loginVM.genderInput.value = loginVM.genders[index]
                        loginVM.genderInputError.value = null
                        activeDropdown = null
                    },
                    noError = genderError == null,
                    error = if (genderError != null) translations.value.errors.city else null
                )
                // Each change recomputes the view model's birthDate from the freshly sanitized
                // value and the current other two fields, then clears the date error.
                DOBField(
                    labels = translations.value.dateOfBirthPlaceholders,
                    label = translations.value.dateOfBirth,
                    months = monthOptions,
                    dayValue = dayValue,
                    yearValue = yearValue,
                    monthIndex = monthIndex,
                    onDayChange = { day ->
                        val sanitized = day.filter(Char::isDigit).take(2)
                        dayValue = sanitized
                        updateDateFromFields(loginVM, sanitized, yearValue, monthIndex)
                        loginVM.birthDateError.value = null
                    },
                    onYearChange = { year ->
                        val sanitized = year.filter(Char::isDigit).take(4)
                        yearValue = sanitized
                        updateDateFromFields(loginVM, dayValue, sanitized, monthIndex)
                        loginVM.birthDateError.value = null
                    },
                    monthOpen = activeDropdown == FormDropdown.Month,
                    onMonthOpenChange = { activeDropdown = if (it) FormDropdown.Month else null },
                    onMonthSelect = { index ->
                        monthIndex = index
                        updateDateFromFields(loginVM, dayValue, yearValue, index)
                        loginVM.birthDateError.value = null
                        activeDropdown = null
                    },
                    noError = birthDateError == null,
                    error = birthDateError?.let { if (it == MinimumAge) translations.value.errors.birthDateMinimumAge else translations.value.errors.birthDateInvalid },
                    focusDay = { focusManager.clearFocus() },
                    focusMonth = { focusManager.clearFocus() }
                )
            }
        }
        // Each button has weight 1f, so the two split the row width evenly. Submit is disabled
        // while loading, which blocks repeated submissions. submitProfile takes no arguments from
        // this screen.
        LoginFooterBar(
            actions = {
                Button(
                    text = translations.value.actions.cancel,
                    style = ButtonStyle.WhiteBordered,
                    onClick = onCancel,
                    modifier = Modifier.weight(1f)
                )
                Button(
                    text = translations.value.actions.submit,
                    style = ButtonStyle.Black,
                    onClick = loginVM::submitProfile,
                    modifier = Modifier.weight(1f),
                    enabled = loading.not()
                )
            },
            footer = { EvnoTroLegalFooter(translations = overlay.value) }
        )
    }
}

/**
 * A single error string governs both name inputs. When it is non-null, both are drawn invalid and
 * the text appears below the row.
 */
@Composable
private fun NameFields(
    firstName: String,
    lastName: String,
    onFirstNameChange: (String) -> Unit,
    onLastNameChange: (String) -> Unit,
    labels: AccountTranslations,
    firstNameError: String?,
    requester: FocusRequester,
    onNext: () -> Unit,
    onDone: () -> Unit
) {
    val nameErrorAbsent = firstNameError == null
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), horizontalAlignment = Alignment.Start) {
        Label(text = labels.name, style = TypographyTokens.titleMedium, color = ContentColors.contentPrimary)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), verticalAlignment = Alignment.CenterVertically) {
            // The IME Next action calls onNext, which requests focus on the last-name field
            // through the shared FocusRequester.
            InputField(
                hint = labels.firstName,
                value = firstName,
                onValueChange = onFirstNameChange,
                modifier = Modifier.weight(1f),
                isValid = nameErrorAbsent,
                options = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next),
                actions = KeyboardActions(onNext = { onNext() })
            )
            // focusRequester(requester) binds this field to the requester that onNext uses.
            InputField(
                hint = labels.lastName,
                value = lastName,
                onValueChange = onLastNameChange,
                modifier = Modifier.weight(1f).focusRequester(requester),
                isValid = nameErrorAbsent,
                options = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                actions = KeyboardActions(onDone = { onDone() })
            )
        }
        if (firstNameError != null) Label(text = firstNameError, style = TypographyTokens.bodyMedium, color = ContentColors.contentTertiary)
    }
}

/**
 * The dropdown and the optional error label are stacked under the title by FieldColumn.
 * DropdownInput receives its arguments by position.
 */
@Composable
private fun GenderField(
    title: String,
    selectGender: String,
    options: List<String>,
    selectedIndex: Int?,
    expanded: Boolean,
    onToggle: (Boolean) -> Unit,
    onSelect: (Int) -> Unit,
    noError: Boolean,
    error: String?
) = FieldColumn(label = title) {
    DropdownInput(selectGender, options, selectedIndex, expanded, onToggle, onSelect, enabled = noError)
    if (error != null)
        Label(modifier = Modifier.padding(top = SpacingTokens.spacing8), text = error, style = TypographyTokens.bodyMedium, color = ContentColors.contentTertiary)
}

/**
 * The row weights are 1, 2 and 1, so the month dropdown gets half the row width and day and year
 * get a quarter each, minus spacing. The same noError flag marks all three parts at once.
 */
@Composable
private fun DOBField(
    labels: DateOfBirthPlaceholders,
    label: String,
    months: List<String>,
    dayValue: String,
    yearValue: String,
    monthIndex: Int?,
    onDayChange: (String) -> Unit,
    onYearChange: (String) -> Unit,
    monthOpen: Boolean,
    onMonthOpenChange: (Boolean) -> Unit,
    onMonthSelect: (Int) -> Unit,
    noError: Boolean,
    error: String?,
    focusDay: () -> Unit,
    focusMonth: () -> Unit
) = FieldColumn(label = label) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), verticalAlignment = Alignment.Top) {
        // The Done key runs focusDay. As wired by CompleteAccountView, that only clears focus and
        // moves to no other field.
        InputField(
            hint = labels.day,
            value = dayValue,
            onValueChange = onDayChange,
            modifier = Modifier.weight(1f),
            isValid = noError,
            options = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            actions = KeyboardActions(onDone = { focusDay() })
        )
        DropdownInput(
            labels.month,
            months,
            monthIndex,
            monthOpen,
            onMonthOpenChange,
            onMonthSelect,
            Modifier.weight(2f),
            noError
        )
        // The Done key runs focusMonth, which as wired also only clears focus.
        InputField(
            hint = labels.year,
            value = yearValue,
            onValueChange = onYearChange,
            modifier = Modifier.weight(1f),
            isValid = noError,
            options = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
            actions = KeyboardActions(onDone = { focusMonth() })
        )
    }
    if (error != null)
        Label(modifier = Modifier.padding(top = SpacingTokens.spacing8), text = error, style = TypographyTokens.bodyMedium, color = ContentColors.contentTertiary)
}

/**
 * This is the shared layout for a titled field: a titleMedium label above the content, with 8-unit
 * spacing.
 */
@Composable
private fun FieldColumn(label: String, modifier: Modifier = Modifier, content: @Composable () -> Unit) =
    Column(modifier, verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8), horizontalAlignment = Alignment.Start) {
        Label(text = label, style = TypographyTokens.titleMedium, color = ContentColors.contentPrimary)
        content()
    }

// Sets the birth date only when day, year and zero-based month form a valid date.
private fun updateDateFromFields(
    viewModel: LoginViewModel,
    day: String,
    year: String,
    monthIndex: Int?
) {
    // toIntOrNull returns null for empty input, so birthDate stays null until day, year and month
    // are all filled.
    val dayValue = day.toIntOrNull()
    val yearValue = year.toIntOrNull()
    if (dayValue == null || yearValue == null || monthIndex == null) {
        viewModel.birthDate.value = null
    } else {
        viewModel.birthDate.value = try {
            // monthIndex is zero-based, hence the +1. LocalDate.of throws DateTimeException for
            // impossible dates, which becomes null. For example, day 29 with month index 1
            // (February) and year 2023 gives null, while year 2024 gives 2024-02-29; a day of "00"
            // also gives null.
            LocalDate.of(yearValue, monthIndex + 1, dayValue)
        } catch (_: DateTimeException) {
            null
        }
    }
}
