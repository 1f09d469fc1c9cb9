/*
 * Lets the user edit their gender and date of birth, checks them and saves them.
 * UserGenderAgeEditView seeds local form state from the saved values in ProfileManager, passes it
 * to GenderSection and DOBSection, which only draw fields and report edits, and validates
 * everything when Save is tapped. A valid form is formatted as a yyyy-MM-dd string and sent
 * through updateAgeSex, and the screen leaves through onBack only when that reports success. Both
 * the gender and the month selections are zero-based positions, mapped back through genderOptions
 * and MonthOffset.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.Gender
import app.login.FormDropdown
import app.sizing2.AccountTranslations
import app.sizing2.TranslationStore
import valsarel.ProfileManager
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.DropdownInput
import ui.components.InputField
import ui.components.Label
import kotlinx.coroutines.launch
import java.text.DateFormatSymbols
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * The index chosen in the dropdown is applied to this list when saving, so its order must match
 * the labels built from account.genderOptions.
 */
internal val genderOptions = listOf(
    Gender.Male,
    Gender.Female,
    Gender.NonBinary,
    Gender.Other,
)

/**
 * ExperimentalLayoutApi is required for WindowInsets.isImeVisible, which the screen reads to close
 * dropdowns and hide the footer while the keyboard is up.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun UserGenderAgeEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val account by localization.account.collectAsStateWithLifecycle()
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    // The saved gender and birth date only seed the form; Save reads the form's own state, not
    // these values.
    val savedGender by accountVM.userGender.collectAsStateWithLifecycle()
    val savedDob by accountVM.userBirthDate.collectAsStateWithLifecycle()

    // The order must match genderOptions, because the selected label index is used to pick the
    // saved value.
    val genderLabels = remember(account) {
        // Rebuilt only when the account translations change, so the labels can switch language
        // while selectedGenderIndex, a plain position, stays as it was.
        account.genderOptions.run { listOf(male, female, nonBinary, unknown) }
    }
    // DateFormatSymbols.months has 13 entries, the last empty for 13-month calendars. Filtering
    // and taking 12 keeps index 0 to 11 aligned with the months. A blank locale falls back to
    // "en".
    val months = remember(localization.locale) {
        // Keyed on the locale string, so month names are rebuilt only when the language changes. A
        // tag that makes parsing throw also ends in English names.
        val locale = runCatching { Locale.forLanguageTag(localization.locale.ifBlank { "en" }) }
            .getOrDefault(Locale.ENGLISH)
        // Example: for "en" the list runs January to December, so index 0 is January and index 11
        // is December.
        DateFormatSymbols.getInstance(locale).months
            .filter { it.isNotEmpty() }
            .take(12)
    }

    // null means nothing is chosen yet; an index comes from the dropdown or from seeding with the
    // saved gender.
    var selectedGenderIndex by remember { mutableStateOf<Int?>(null) }
    var selectedMonth by remember { mutableStateOf<Int?>(null) }
    // Day and year are kept as text so an empty field stays distinct from a number; they become
    // numbers only on Save.
    var day by remember { mutableStateOf("") }
    var year by remember { mutableStateOf("") }
    // A non-null message is shown under its section and also changes how that section's inputs are
    // drawn.
    var genderError by remember { mutableStateOf<String?>(null) }
    var dobError by remember { mutableStateOf<String?>(null) }
    // A single holder means opening one dropdown closes the other.
    var openDropdown by remember { mutableStateOf<FormDropdown?>(null) }
    var isSubmitting by remember { mutableStateOf(false) }
    // Save runs in this scope, so leaving composition while a save is in flight cancels that
    // coroutine.
    val scope = rememberCoroutineScope()

    // Re-runs whenever either saved value emits, replacing any in-progress edits. A missing or
    // unparseable date clears all three date fields. An unknown gender gives an index of -1, which
    // becomes null.
    LaunchedEffect(savedGender, savedDob) {
        // Example: Gender.NonBinary gives index 2, the third entry in both genderOptions and the
        // labels.
        selectedGenderIndex = savedGender?.let { genderOptions.indexOf(it).takeIf { index -> index >= 0 } }
        // The plain parse is tried first. ISO_DATE also accepts a trailing offset such as
        // "+01:00".
        val parsedDob = savedDob?.let { value ->
            runCatching { LocalDate.parse(value) }
                .getOrNull()
                ?: runCatching { LocalDate.parse(value, DateTimeFormatter.ISO_DATE) }.getOrNull()
        }
        // Example: a saved date on the 7th of March gives month index 2, day "7" with no zero
        // padding, and the year as written.
        selectedMonth = parsedDob?.monthValue?.minus(MonthOffset)
        day = parsedDob?.dayOfMonth?.toString().orEmpty()
        year = parsedDob?.year?.toString().orEmpty()
    }

    // Clears the error as soon as the user edits the related field, so stale messages do not
    // linger.
    LaunchedEffect(selectedGenderIndex) { genderError = null }
    LaunchedEffect(selectedMonth, day, year) { dobError = null }
    // Read during composition, so showing or hiding the keyboard recomposes the screen and
    // restarts the effect keyed on it.
    val keyboardVisible = WindowInsets.isImeVisible
    // Closes any open dropdown when the keyboard appears and leaves it as it was when the keyboard
    // hides.
    LaunchedEffect(keyboardVisible) { openDropdown = openDropdown.takeUnless { keyboardVisible } }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomHeaderBar(
            title = account.genderAndAge,
            onBackClick = onBack,
            backContentDescription = account.actions.back,
            onCloseClick = onClose,
        )

        // weight(1f) gives the form all height the header, buttons and footer leave, and the
        // Spacer at its end takes the unused part, keeping both sections at the top.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing16),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
            horizontalAlignment = Alignment.Start,
        ) {
            // Expanded only while openDropdown is Gender. Closing writes null, and opening
            // replaces whatever was open, so the month list shuts when this one opens.
            GenderSection(
                title = account.gender,
                selectedLabel = account.selectGender,
                options = genderLabels,
                selectedIndex = selectedGenderIndex,
                expanded = openDropdown == FormDropdown.Gender,
                onExpandedChange = { openDropdown = if (it) FormDropdown.Gender else null },
                onOptionSelected = { selectedGenderIndex = it },
                errorText = genderError,
            )

            // Day and year edits keep only digits, so typing "1a2" stores "12". The month dropdown
            // reports a zero-based index that becomes a calendar month only on Save.
            DOBSection(
                account = account,
                day = day,
                year = year,
                month = selectedMonth,
                months = months,
                expanded = openDropdown == FormDropdown.Month,
                onMonthExpandedChange = { openDropdown = if (it) FormDropdown.Month else null },
                onDayChange = { nextValue -> day = nextValue.filter(Char::isDigit) },
                onYearChange = { nextValue -> year = nextValue.filter(Char::isDigit) },
                onMonthSelected = { selectedMonth = it },
                errorText = dobError,
            )

            Spacer(Modifier.weight(1f))
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = SpacingTokens.spacing16,
                    vertical = SpacingTokens.spacing12,
                ),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top,
        ) {
            Button(
                text = account.actions.backLabel,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f),
            )
            // Validation runs only on this tap; apart from the digit filter nothing is checked
            // while the user types.
            Button(
                text = account.actions.saveLabel,
                style = ButtonStyle.Black,
                onClick = {
                    val genderIndex = selectedGenderIndex
                    when {
                        // Checks run in order and only the first failure is reported. A missing
                        // gender hides any date error until a gender is chosen.
                        genderIndex == null -> genderError = account.errors.required
                        // Day and year hold only digits, so toIntOrNull fails only on an empty
                        // field or a value too large for Int. Both cases show the invalid-date
                        // error.
                        selectedMonth == null || day.toIntOrNull() == null || year.toIntOrNull() == null -> {
                            dobError = account.errors.invalidDate
                        }
                        else -> {
                            // The delegated state property cannot be smart-cast, hence the !!. The
                            // branch above already ruled out null.
                            val safeMonth = selectedMonth!!
                            // toInt cannot fail here, since the branch above already checked both
                            // with toIntOrNull.
                            val safeDay = day.toInt()
                            val safeYear = year.toInt()
                            val parsedDate = runCatching {
                                // LocalDate.of throws for impossible dates, such as day 31 in a
                                // 30-day month, day 0, or February 29 in a non-leap year.
                                // runCatching turns these into null, which shows the invalid-date
                                // error.
                                LocalDate.of(
                                    safeYear,
                                    safeMonth + MonthOffset,
                                    safeDay,
                                )
                            }.getOrNull()

                            when {
                                parsedDate == null -> {
                                    dobError = account.errors.invalidDate
                                }
                                else -> {
                                    // Period.between counts only completed years, so someone whose
                                    // 18th birthday is tomorrow gets 17 here and sees the underage
                                    // error.
                                    val age = Period.between(parsedDate, LocalDate.now()).years
                                    // Example: a birth date 17 years and 11 months ago gives 17
                                    // and the underage error; one 40 years ago gives 40 and is
                                    // saved; one 100 or more years ago is invalid.
                                    when {
                                        // Future dates and ages of 100 or more are treated as invalid
                                        age < 0 || age >= 100 -> {
                                            dobError = account.errors.invalidDate
                                        }
                                        age < MinimumAge -> {
                                            dobError = account.errors.underage
                                        }
                                        else -> {
                                            // Locale.ROOT keeps ASCII digits whatever the default
                                            // locale is. Month index 0 with day 5 yields "-01-05",
                                            // and the year is zero-padded to four digits.
                                            val formattedDate = String.format(
                                                Locale.ROOT,
                                                "%04d-%02d-%02d",
                                                safeYear,
                                                safeMonth + MonthOffset,
                                                safeDay,
                                            )
                                            // Disables Save while the update runs, so repeated
                                            // taps cannot launch parallel writes.
                                            isSubmitting = true
                                            // genderIndex and formattedDate are local values
                                            // captured at the tap, so changing the form while the
                                            // save runs does not change what is sent.
                                            scope.launch {
                                                // The dropdown index picks the Gender from
                                                // genderOptions, passed as brand, and the date goes
                                                // as the yyyy-MM-dd string.
                                                val persisted = accountVM.updateAgeSex(
                                                    ageDate = formattedDate,
                                                    brand = genderOptions[genderIndex],
                                                )
                                                // Re-enabled whatever the result. Only a persisted
                                                // update leaves the screen, so a failed one keeps
                                                // the user's input for another try.
                                                isSubmitting = false
                                                if (persisted) {
                                                    onBack()
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSubmitting,
            )
        }

        // Hidden while the keyboard is up, leaving room for the form.
        if (!keyboardVisible) {
            EvnoTroSimplifiedFooter(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                translations = overlay,
            )
        }
    }
}

/**
 * Stacks the title, the gender dropdown and an optional error line. It keeps no state: the parent
 * owns the selection, the open flag and the error, and this only reports taps through the
 * callbacks.
 */
@Composable
private fun GenderSection(
    title: String,
    selectedLabel: String,
    options: List<String>,
    selectedIndex: Int?,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onOptionSelected: (Int) -> Unit,
    errorText: String?,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        horizontalAlignment = Alignment.Start,
    ) {
        Label(text = title, style = TypographyTokens.titleMedium)
        DropdownInput(
            hint = selectedLabel,
            options = options,
            selectedIndex = selectedIndex,
            isOpen = expanded,
            onIsOpenChange = onExpandedChange,
            onSelect = onOptionSelected,
            enabled = errorText == null,
        )
        // The error line takes room only when present, so a failed Save adds one line below the
        // dropdown.
        errorText?.let {
            Label(
                text = it,
                style = TypographyTokens.bodyMedium,
                color = ColorPalette.colorPeach,
            )
        }
    }
}

/**
 * Draws the date of birth as a day field, a month dropdown and a year field in one row, followed
 * by an optional error and a note that is always shown. Like GenderSection it is stateless; the
 * parent filters the text and validates the date.
 */
@Composable
private fun DOBSection(
    account: AccountTranslations,
    day: String,
    year: String,
    month: Int?,
    months: List<String>,
    expanded: Boolean,
    onMonthExpandedChange: (Boolean) -> Unit,
    onDayChange: (String) -> Unit,
    onYearChange: (String) -> Unit,
    onMonthSelected: (Int) -> Unit,
    errorText: String?,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        horizontalAlignment = Alignment.Start,
    ) {
        Label(
            text = account.dateOfBirth,
            style = TypographyTokens.titleMedium,
        )
        // Weights 1, 1.4 and 1 split the row's width after spacing, so the month dropdown gets 1.4
        // / 3.4, about 41 percent, leaving room for month names.
        Row(
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            verticalAlignment = Alignment.Top,
        ) {
            // isValid follows the shared date error, so one failure marks all three parts invalid,
            // not only the one at fault.
            InputField(
                hint = account.dateOfBirthPlaceholders.day,
                value = day,
                onValueChange = onDayChange,
                modifier = Modifier.weight(1f),
                isValid = errorText == null,
                keyboardType = KeyboardType.Number,
            )
            // month is the zero-based index into months, in the order DateFormatSymbols returns
            // them.
            DropdownInput(
                hint = account.dateOfBirthPlaceholders.month,
                options = months,
                selectedIndex = month,
                isOpen = expanded,
                onIsOpenChange = onMonthExpandedChange,
                onSelect = onMonthSelected,
                modifier = Modifier.weight(1.4f),
                enabled = errorText == null,
            )
            InputField(
                hint = account.dateOfBirthPlaceholders.year,
                value = year,
                onValueChange = onYearChange,
                modifier = Modifier.weight(1f),
                isValid = errorText == null,
                keyboardType = KeyboardType.Number,
            )
        }
        // Placed between the inputs and the note, and only when there is an error.
        errorText?.let {
            Label(
                text = it,
                style = TypographyTokens.bodyMedium,
                color = ColorPalette.colorPeach,
            )
        }
        Label(
            text = account.account.accountNote,
            style = TypographyTokens.bodyMedium,
            color = ContentColors.contentSecondary,
        )
    }
}

/**
 * Ages below this value, in completed years, are rejected as underage.
 */
private const val MinimumAge = 18

// Dropdown month indices are zero-based, LocalDate months start at 1
private const val MonthOffset = 1
