/*
 * Builds a Compose screen for managing the non-default size profiles. ProfilesView collects
 * translations, the profile list and the selected id as lifecycle-aware state, drops default
 * profiles, and passes plain data and callbacks to ProfilesViewContent. ProfilesViewContent lays
 * out a header, a scrollable list of rows with an add row after it, and a fixed back button and
 * footer, and it remembers which row's menu is open. Each ProfileRow builds a menu whose entries
 * depend on whether its profile is selected, and ProfileRowLabel draws the avatar, name and an
 * optional age line. Selecting a profile goes through switchToProfile, while edit, remove and add
 * navigate through overlayNav.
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.SizeProfileSummary
import app.fit.findProfile
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import valsarel.AddProfile
import valsarel.NavStepController
import valsarel.ProfileDetail
import valsarel.ProfileManager
import valsarel.RemoveProfile
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.ColorPalette
import evnotro.theme.TypographyTokens
import evnotro.compose.components.AddProfileRow
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import ui.components.AvatarView
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.AvatarPalette
import ui.components.IconSizes
import ui.components.Label
import ui.components.clickableNoRipple
import ui.components.RowWithMenu
import com.telretra.widgets.R

@Composable
fun ProfilesView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // These four values are read through collectAsStateWithLifecycle, so the screen recomposes
    // whenever a flow emits, and collection pauses while the lifecycle is below STARTED.
    val accountState by localization.account.collectAsStateWithLifecycle()
    val overlayState by localization.overlay.collectAsStateWithLifecycle()
    val profiles by accountVM.profiles.collectAsStateWithLifecycle()
    val selectedId by accountVM.selectedProfileId.collectAsStateWithLifecycle()

    // Default profiles never reach the list, so row numbers count only the extra profiles. If
    // selectedId names the default profile, no row is marked selected and every row's menu offers
    // Select.
    val extraProfiles = profiles.filter { !it.isDefault }

    // Every index the content reports is already 1-based. ProfileDetail gets that row number along
    // with the id, and switchToProfile gets it along with the current account translations, a null
    // argument and onClose.
    ProfilesViewContent(
        extraProfiles = extraProfiles,
        selectedProfileId = selectedId,
        accountTranslations = accountState,
        evnoTroTranslations = overlayState,
        modifier = modifier,
        onBack = onBack,
        onClose = onClose,
        onSelectProfile = { p, index -> switchToProfile(accountVM, p, index, accountState, null, onClose) },
        onEditProfile = { p, index ->
            overlayNav.navController.navigate(ProfileDetail(p.id, index))
        },
        onRemoveProfile = { p ->
            overlayNav.navController.navigate(RemoveProfile(p.id))
        },
        onAddProfile = {
            overlayNav.navigateTo(AddProfile.INSTANCE)
        }
    )
}

/**
 * Takes plain data and callbacks only, so it can be rendered without a ProfileManager or
 * TranslationStore; the translation parameters fall back to SizeStrings.
 */
@Composable
internal fun ProfilesViewContent(
    extraProfiles: List<SizeProfileSummary>,
    selectedProfileId: String?,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onSelectProfile: (SizeProfileSummary, Int) -> Unit,
    onEditProfile: (SizeProfileSummary, Int) -> Unit,
    onRemoveProfile: (SizeProfileSummary) -> Unit,
    onAddProfile: () -> Unit,
    modifier: Modifier = Modifier,
    accountTranslations: AccountTranslations = SizeStrings.profileStrings,
    evnoTroTranslations: EvnoTroTranslations = SizeStrings.appStrings
) {
    // Holds the id of the one row whose menu is open, or null when none is open. It is kept with
    // remember, so it is lost when this content leaves the composition. An id whose profile has
    // gone from the list simply matches no row.
    var expandedRowId by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = accountTranslations.sizeProfile.actions.manage,
            onBackClick = onBack,
            backContentDescription = accountTranslations.appStrings.backLabel,
            onCloseClick = onClose
        )

        // weight(1f) gives this scrolling column all the height the header and bottom area leave
        // free. That keeps the back button and footer pinned while the rows and the add row
        // scroll.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SpacingTokens.spacing4)
                .padding(top = SpacingTokens.spacing12)
        ) {
            // Opening a row's menu writes that row's id, which closes any other open menu. Closing
            // a menu writes null. For example, the third extra profile (index 2) is shown,
            // coloured and reported to callbacks as number 3.
            extraProfiles.forEachIndexed { index, profile ->
                val isSelected = profile.id == selectedProfileId
                // Because only one id is stored, at most one row has isExpanded true.
                val isExpanded = expandedRowId == profile.id

                // Rows are numbered from 1 here.
                ProfileRow(
                    profile = profile,
                    index = index + 1,
                    isSelected = isSelected,
                    isExpanded = isExpanded,
                    onExpandedChange = { expandedRowId = if (it) profile.id else null },
                    strings = accountTranslations,
                    onEdit = { onEditProfile(profile, index + 1) },
                    onSelect = { onSelectProfile(profile, index + 1) },
                    onEditFromMenu = { onEditProfile(profile, index + 1) },
                    onRemove = { onRemoveProfile(profile) }
                )
            }

            // The add row sits inside the scrolling column, so with many profiles it scrolls below
            // the last row.
            AddProfileRow(
                title = accountTranslations.sizeProfile.actions.add,
                onClick = onAddProfile
            )

        }

        // This column sits outside the weighted list, so it always stays at the bottom of the
        // screen.
        Column(
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = SpacingTokens.spacing8)
        ) {
            // This button calls the same onBack as the header's back control.
            Button(
                text = accountTranslations.appStrings.backLabel,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SpacingTokens.spacing16)
            )
            EvnoTroSimplifiedFooter(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                translations = evnoTroTranslations
            )
        }
    }
}

@Composable
private fun ProfileRow(
    profile: SizeProfileSummary,
    index: Int,
    isSelected: Boolean,
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    strings: AccountTranslations,
    onEdit: () -> Unit,
    onSelect: () -> Unit,
    onEditFromMenu: () -> Unit,
    onRemove: () -> Unit
) {
    // The order of this list sets menu positions. Options, icons and onOptionClick all index the
    // same list, so adding an action means adding a branch to all three. The selected profile gets
    // no Select entry, so its menu has two items.
    val actions = buildList {
        if (!isSelected) add(ProfileMenuAction.Select)
        add(ProfileMenuAction.Edit)
        add(ProfileMenuAction.Remove)
    }

    // Labels, icons and click handling are all looked up through actions, so a menu index always
    // means the same action. For an unselected row, index 0 is Select and index 2 is Remove. For
    // the selected row, index 0 is Edit and index 1 is Remove.
    RowWithMenu(
        options = actions.map { action ->
            when (action) {
                ProfileMenuAction.Select -> strings.appStrings.selectLabel
                ProfileMenuAction.Edit -> strings.appStrings.editLabel
                ProfileMenuAction.Remove -> strings.appStrings.removeLabel
            }
        },
        icons = actions.map { action ->
            when (action) {
                ProfileMenuAction.Select -> painterResource(R.drawable.checkmark_16)
                ProfileMenuAction.Edit -> painterResource(R.drawable.settings_16)
                ProfileMenuAction.Remove -> painterResource(R.drawable.bin_16)
            }
        },
        onOptionClick = { idx ->
            when (actions[idx]) {
                ProfileMenuAction.Select -> onSelect()
                ProfileMenuAction.Edit -> onEditFromMenu()
                ProfileMenuAction.Remove -> onRemove()
            }
        },
        modifier = Modifier
            .padding(vertical = SpacingTokens.spacing12)
            .padding(start = SpacingTokens.spacing12, end = SpacingTokens.spacing8),
        selected = isExpanded,
        onExpandedChange = onExpandedChange
    ) {
        // Tapping the label calls onEdit. In ProfilesViewContent, both onEdit and onEditFromMenu
        // call onEditProfile with the same row number, so the label and the menu's Edit entry lead
        // to the same place.
        ProfileRowLabel(
            profile = profile,
            index = index,
            strings = strings,
            onClick = onEdit
        )
    }
}

@Composable
private fun ProfileRowLabel(
    profile: SizeProfileSummary,
    index: Int,
    strings: AccountTranslations,
    onClick: () -> Unit
) {
    // Takes the first character of the name in upper case, for example "anna" gives "A". An empty
    // name gives "?".
    val initial = profile.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
    val rowGender = findProfile(profile.gender)
    // ageText may come back null, and then the row shows the name only.
    val ageText = formatAgeLabel(rowGender, profile.age, strings)

    // The click area fills the row's full width, so a tap anywhere beside the avatar or text also
    // reaches onClick.
    Row(
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple { onClick() }
    ) {
        // The colour is picked by the 1-based row number, so a profile's colour changes if rows
        // before it are removed.
        AvatarView(
            letter = initial,
            color = AvatarPalette.colorAt(index),
            size = IconSizes.Size40
        )

        Column(
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
            horizontalAlignment = Alignment.Start
        ) {
            Label(text = profile.name, style = TypographyTokens.bodyLarge)
            // Without an age label, the column holds just the name, so rows can differ in height.
            if (ageText != null) {
                Label(
                    text = ageText,
                    style = TypographyTokens.bodyMediumAlt,
                    color = ContentColors.contentSecondary
                )
            }
        }
    }
}
