/*
 * Shows the edit screen for one size profile. ProfileEditView collects account translations,
 * footer translations and the profile list from ProfileManager as lifecycle-aware state, and picks
 * the profile whose id matches profileId. It passes that profile and three navigation callbacks to
 * ProfileEditContent, which draws the header, the nav rows, a done button and the footer. The
 * private helpers push per-profile destinations onto the overlay's NavController. Any emission
 * from these flows recomposes the screen, so the rows reflect the latest profile list.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.SizeProfileSummary
import app.fit.findProfile
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import evnotro.compose.components.AccountNavRow
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import valsarel.NavStepController
import valsarel.ProfileGenderAgeEdit
import valsarel.ProfileManager
import valsarel.ProfileNameEdit
import valsarel.RemoveProfile
import ui.components.Button
import ui.components.ButtonStyle

/**
 * Profile-edit screen: nav rows for name, gender and age and a "remove profile" entry, plus a
 * bottom-pinned button. The profile is looked up again every time `profilesFlow` emits.
 */
@Composable
fun ProfileEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val translations = localization.account.collectAsStateWithLifecycle().value
    val footerTranslations = localization.overlay.collectAsStateWithLifecycle().value
    val profiles = accountVM.profiles.collectAsStateWithLifecycle().value
    // If no profile has this id, profile is null. The content still renders, with no name value
    // and the missing-data dot shown.
    val profile = profiles.find { it.id == profileId }

    ProfileEditContent(
        profile = profile,
        onBack = onBack,
        onClose = onClose,
        onEditName = { navigateToEditName(overlayNav, profileId) },
        onEditGenderAge = { navigateToEditGenderAge(overlayNav, profileId) },
        onRemoveProfile = { navigateToRemoveProfile(overlayNav, profileId) },
        modifier = modifier,
        translations = translations,
        footerTranslations = footerTranslations,
    )
}

/**
 * Pure-UI body of [ProfileEditView].
 * The caller resolves the profile from the live `profilesFlow`; this composable receives
 * just-the-data plus the lambda callbacks.
 */
@Composable
fun ProfileEditContent(
    profile: SizeProfileSummary?,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onEditName: () -> Unit,
    onEditGenderAge: () -> Unit,
    onRemoveProfile: () -> Unit,
    modifier: Modifier = Modifier,
    translations: AccountTranslations = SizeStrings.profileStrings,
    footerTranslations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // The safe calls make a null profile count as missing too. For example, gender set and age
    // null gives isMissing true, so ageLabel is null and the dot is shown.
    val isMissing = profile?.gender == null || profile?.age == null
    // The raw gender value is parsed here so that formatAgeLabel can build the age text with the
    // matching translations.
    val parsedGender = findProfile(profile?.gender)
    val formattedAge = formatAgeLabel(parsedGender, profile?.age, translations)
    // The subtitle is only shown once both gender and age are set
    val ageLabel = if (isMissing) null else formattedAge

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Back calls onBack, while close calls onClose and uses the "done" string as its
        // accessibility description.
        CustomHeaderBar(
            translations.profileSettings,
            onBackClick = onBack,
            closeContentDescription = translations.common.done,
            onCloseClick = onClose,
        )

        // weight(1f) lets this inner column take all height left between the header and the
        // button, which keeps the button and footer pinned to the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = SpacingTokens.spacing4, top = SpacingTokens.spacing12, end = SpacingTokens.spacing4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AccountNavRow(
                title = translations.name,
                onClick = onEditName,
                valueText = profile?.name,
            )
            // This row's value text and dot both come from isMissing, so exactly one of them is
            // visible: the dot when data is missing, the age label otherwise.
            AccountNavRow(
                title = translations.genderAndAge,
                onClick = onEditGenderAge,
                valueText = ageLabel,
                showDot = isMissing,
            )
            // This row has no value text and hides its chevron.
            AccountNavRow(
                title = translations.removeProfile,
                onClick = onRemoveProfile,
                showChevron = false,
            )

            // This weighted spacer fills the leftover space inside the inner column below the
            // rows.
            Box(modifier = Modifier.weight(1f))
        }

        // The done button calls onBack, the same as the header's back action, not onClose.
        Button(
            text = translations.common.done,
            style = ButtonStyle.WhiteBordered,
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing12, vertical = SpacingTokens.spacing12),
        )

        EvnoTroSimplifiedFooter(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SpacingTokens.spacing8),
            translations = footerTranslations,
        )
    }
}

/** Pushes the per-profile name editor on the overlay's NavController. */
private fun navigateToEditName(overlayNav: NavStepController, profileId: String) {
    // Each helper pushes a destination that carries profileId, so the target screen edits the same
    // profile.
    overlayNav.navController.navigate(ProfileNameEdit(id = profileId))
}

private fun navigateToEditGenderAge(overlayNav: NavStepController, profileId: String) {
    overlayNav.navController.navigate(ProfileGenderAgeEdit(id = profileId))
}

private fun navigateToRemoveProfile(overlayNav: NavStepController, profileId: String) {
    overlayNav.navController.navigate(RemoveProfile(id = profileId))
}
