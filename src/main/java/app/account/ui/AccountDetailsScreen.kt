/*
 * Builds the account settings screen in two layers. AccountDetailsView collects translation and
 * profile flows with lifecycle awareness and derives display values: a joined name, a gender and
 * age label, and flags for missing data. It hands these to AccountDetailsContent, which keeps no
 * state of its own and lays out a header, five navigation rows, and a bottom block with a sign-out
 * button and footer. Every row click becomes a fixed NavStep passed to overlayNav, and sign-out
 * always navigates to SignOutConfirm.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import evnotro.compose.components.AccountNavRow
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import valsarel.AboutYouEdit
import valsarel.Contact
import valsarel.DeleteAccountConfirm
import valsarel.GenderAgeEdit
import valsarel.NameEdit
import valsarel.NavStep
import valsarel.NavStepController
import valsarel.ProfileManager
import valsarel.SignOutConfirm
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import ui.components.Button
import ui.components.ButtonStyle

@Composable
fun AccountDetailsView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Each collected value recomposes this function when its flow emits, so every derived value
    // below is recomputed from the latest state.
    val account by localization.account.collectAsStateWithLifecycle()
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    val firstName by accountVM.firstName.collectAsStateWithLifecycle()
    val lastName by accountVM.lastName.collectAsStateWithLifecycle()
    val gender by accountVM.userGender.collectAsStateWithLifecycle()
    val dateOfBirth by accountVM.userBirthDate.collectAsStateWithLifecycle()
    val preferences by accountVM.userPreferences.collectAsStateWithLifecycle()
    // True when at least one of the "about you" answers has been filled in.
    val hasPreferences = preferences?.let { prefs ->
        listOf(prefs.style, prefs.fit, prefs.color, prefs.material, prefs.interests)
            .any { !it.isNullOrBlank() }
    } ?: false
    // listOfNotNull drops missing parts and trim removes the stray space, so firstName "Ana" with
    // lastName null gives "Ana", and "" with "Lee" gives "Lee". When both are null the result is
    // empty, takeIf turns it into null, and the name row shows no value.
    val fullName = listOfNotNull(firstName, lastName)
        .joinToString(" ")
        .trim()
        .takeIf { it.isNotEmpty() }
    // If either field is null, the gender and age row gets a dot and shows no value text.
    val missingGenderAge = gender == null || dateOfBirth == null
    // The result of parseAgeYears is passed together with gender and the account translations to
    // formatAgeLabel to build the row's text.
    val age = parseAgeYears(dateOfBirth)
    val ageLabel = formatAgeLabel(gender, age, account)
    // The age label is still computed when missingGenderAge is true, but it is discarded here.
    val genderAgeValue = if (missingGenderAge) null else ageLabel
    // The bound reference is remembered per overlayNav instance, so the same function object
    // reaches AccountDetailsContent across recompositions until the controller itself changes.
    val onRowClick = remember(overlayNav) {
        overlayNav::navigateTo
    }
    // This is remembered for the same reason, and it always targets SignOutConfirm rather than
    // going through onRowClick.
    val onSignOutClick = remember(overlayNav) {
        { overlayNav.navigateTo(SignOutConfirm.INSTANCE) }
    }

    // Only the account and overlay translations and the derived values are passed down, so
    // AccountDetailsContent never touches the ProfileManager or the TranslationStore.
    AccountDetailsContent(
        translations = account,
        nameValue = fullName,
        genderAgeValue = genderAgeValue,
        missingGenderAge = missingGenderAge,
        hasPreferences = hasPreferences,
        onBack = onBack,
        onClose = onClose,
        onRowClick = onRowClick,
        onSignOutClick = onSignOutClick,
        modifier = modifier,
        overlayLocalization = overlay
    )
}

@Composable
fun AccountDetailsContent(
    translations: AccountTranslations,
    nameValue: String?,
    genderAgeValue: String?,
    missingGenderAge: Boolean,
    hasPreferences: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onRowClick: (NavStep) -> Unit,
    onSignOutClick: () -> Unit,
    modifier: Modifier = Modifier,
    overlayLocalization: EvnoTroTranslations = SizeStrings.appStrings
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = translations.accountSettings,
            onBackClick = onBack,
            backContentDescription = translations.actions.back,
            onCloseClick = onClose
        )
        // weight(1f) makes this column take all the height left over after the header, which
        // pushes the sign-out block to the bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = SpacingTokens.spacing4,
                    top = SpacingTokens.spacing12,
                    end = SpacingTokens.spacing4,
                    bottom = 0.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AccountNavRow(
                title = translations.name,
                onClick = { onRowClick(NameEdit.INSTANCE) },
                valueText = nameValue,
            )
            AccountNavRow(
                title = translations.genderAndAge,
                onClick = { onRowClick(GenderAgeEdit.INSTANCE) },
                showDot = missingGenderAge,
                valueText = genderAgeValue,
            )
            // The dot appears when hasPreferences is false, which includes the case where
            // preferences is null.
            AccountNavRow(
                title = translations.aboutYou.title,
                onClick = { onRowClick(AboutYouEdit.INSTANCE) },
                showDot = !hasPreferences,
            )
            AccountNavRow(
                title = translations.contactInformation,
                onClick = { onRowClick(Contact.INSTANCE) },
            )
            AccountNavRow(
                title = translations.deleteAccount.title,
                onClick = { onRowClick(DeleteAccountConfirm.INSTANCE) },
            )
        }
        // Horizontal padding is applied first and bottom padding second, which gives the button
        // and footer side insets plus a bottom gap, with spacedBy adding space between them.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing12, vertical = 0.dp)
                .padding(bottom = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Button(
                text = translations.actions.signOut,
                style = ButtonStyle.WhiteBordered,
                onClick = onSignOutClick,
                modifier = Modifier.fillMaxWidth()
            )
            EvnoTroSimplifiedFooter(translations = overlayLocalization)
        }
    }
}
