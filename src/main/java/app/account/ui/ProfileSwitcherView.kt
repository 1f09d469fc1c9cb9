/*
 * Shows a profile switcher screen. ProfileSwitcherView collects the account's profiles, selected
 * id, full name and translations as state, splits the profiles into one default and the rest, and
 * hands them with callbacks to the stateless ProfileSwitcherContent. That content shows each
 * profile as a row with an expandable action menu. Menu choices and row taps lead either to
 * switchToProfile or to navigation helpers that drive overlayNav's NavController. Row positions (0
 * for the default, 1 onward for the others) choose avatar colours, so the message after a switch
 * reuses the colour shown in the list.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.telretra.widgets.R

import app.fit.SizeProfileSummary
import app.fit.findProfile
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import valsarel.AccountHomeRoute.INSTANCE as AccountHomeRoute
import valsarel.AddProfile
import valsarel.NavStepController
import valsarel.ProfileDetail
import valsarel.ProfileManager
import valsarel.RemoveProfile
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.AddProfileRow
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.HeaderBarItem
import ui.components.AvatarPalette
import ui.components.AvatarView
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.IconSizes
import ui.components.Label
import ui.components.clickableNoRipple
import ui.components.RowWithMenu

/**
 * Connects ProfileManager and TranslationStore state to ProfileSwitcherContent. Every navigation
 * callback goes through overlayNav, and both the close action and selecting a profile call
 * onDismiss.
 */
@androidx.compose.runtime.Composable
public fun ProfileSwitcherView(
    accountVM: valsarel.ProfileManager,
    localization: app.sizing2.TranslationStore,
    overlayNav: valsarel.NavStepController,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each result is a State whose value the callbacks below read only when they run, so a click
    // uses the latest translations and full name rather than those from the last composition.
    val translations = localization.account.collectAsStateWithLifecycle()
    val profiles = accountVM.profiles.collectAsStateWithLifecycle()
    val selectedProfileId = accountVM.selectedProfileId.collectAsStateWithLifecycle()
    val fullName = accountVM.fullName.collectAsStateWithLifecycle()
    // If several profiles carry the default flag, only the first becomes the default row, and the
    // filter below drops all of them from the extras. With none flagged there is no default row.
    val defaultProfile = profiles.value.firstOrNull { it.defaultProfile }
    val extraProfiles = profiles.value.filter { !it.defaultProfile }

    // Settings and editing the default profile both lead to the account home. Editing any other
    // profile passes its row position to ProfileDetail along with its id.
    ProfileSwitcherContent(
        defaultProfile = defaultProfile,
        extraProfiles = extraProfiles,
        selectedProfileId = selectedProfileId.value,
        fullName = fullName.value,
        onClose = onDismiss,
        onSettings = { navigateToAccountHome(overlayNav) },
        onSelectProfile = { profile, index ->
            switchToProfile(accountVM, profile, index, translations.value, fullName.value, onDismiss)
        },
        onEditDefaultProfile = { navigateToAccountHome(overlayNav) },
        onEditProfile = { profile, index -> navigateToProfileEdit(overlayNav, profile, index) },
        onRemoveProfile = { profile -> navigateToRemoveProfile(overlayNav, profile) },
        onAddProfile = { navigateToAddProfile(overlayNav) },
        modifier = modifier,
        translations = translations.value,
    )
}

/** Announces the switch (unless the profile is already selected), selects the profile and dismisses. */
public fun switchToProfile(
    accountVM: ProfileManager,
    profile: SizeProfileSummary,
    index: Int,
    translations: AccountTranslations,
    fullName: String?,
    onDismiss: () -> Unit,
) {
    // Choosing the profile that is already selected skips the message, but it still calls
    // selectProfile and dismisses.
    if (profile.id != accountVM.selectedProfileId.value) {
        // The default profile is announced by the account holder's first name
        val displayName = if (profile.defaultProfile) {
            // For a fullName of "Mia Hart" this gives "Mia". A name with no space is kept whole,
            // and a null fullName falls back to the profile's own name.
            fullName?.substringBefore(' ') ?: profile.name
        } else {
            profile.name
        }
        // The avatar initial is the display name's first character, uppercased, or null when there
        // is no character. The colour comes from the same index the list used for this row's
        // avatar.
        accountVM.showMessage(
            msg = translations.switchedTo + ' ' + displayName,
            avatarInitial = displayName.firstOrNull()?.uppercaseChar()?.toString(),
            avatarColorHex = AvatarPalette.colorAt(index),
        )
    }
    accountVM.selectProfile(profile.id, true)
    onDismiss()
}

private fun navigateToRemoveProfile(nav: NavStepController, profile: SizeProfileSummary) {
    // Only the profile id is passed here, unlike the edit route, which also takes the row
    // position.
    nav.navController.navigate(RemoveProfile(profile.id))
}

private fun navigateToProfileEdit(nav: NavStepController, profile: SizeProfileSummary, index: Int) {
    nav.navController.navigate(ProfileDetail(profile.id, index))
}

/** Returns to the account home if it is on the back stack, otherwise opens it. */
private fun navigateToAccountHome(nav: NavStepController) {
    // With inclusive false, the pop stops at the account home and leaves it on top. It returns
    // false when that route is not on the stack, and only then is a new entry pushed, so a second
    // copy is never stacked.
    if (!nav.navController.popBackStack(AccountHomeRoute, inclusive = false)) {
        nav.navController.navigate(AccountHomeRoute)
    }
}

private fun navigateToAddProfile(nav: NavStepController) {
    nav.navigateTo(AddProfile.INSTANCE)
}

/**
 * Header with a close action, a scrollable list of the default and extra profiles
 * followed by an add-profile row, and a settings button at the bottom.
 */
@androidx.compose.runtime.Composable
public fun ProfileSwitcherContent(
    defaultProfile: app.fit.SizeProfileSummary?,
    extraProfiles: List<app.fit.SizeProfileSummary>,
    selectedProfileId: String?,
    fullName: String?,
    onClose: () -> Unit,
    onSettings: () -> Unit,
    onSelectProfile: (SizeProfileSummary, Int) -> Unit,
    onEditDefaultProfile: () -> Unit,
    onEditProfile: (SizeProfileSummary, Int) -> Unit,
    onRemoveProfile: (SizeProfileSummary) -> Unit,
    onAddProfile: () -> Unit,
    modifier: Modifier = Modifier,
    translations: app.sizing2.AccountTranslations = SizeStrings.profileStrings,
) {
    // Id of the row whose action menu is open, or null. Because there is one value, opening a
    // row's menu replaces the previous one. A row reporting false clears it even if another row's
    // id is stored, and it resets whenever this content leaves composition.
    var currentProfileId by remember { mutableStateOf<String?>(null) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // onBackClick is null, so the only header action is the close icon, which calls onClose.
        CustomHeaderBar(
            title = translations.profileSettings,
            onBackClick = null,
            items = listOf(
                HeaderBarItem(
                    iconRes = R.drawable.close_20,
                    contentDescription = translations.actions.close,
                    onClick = onClose,
                ),
            ),
        )
        // Weight 1 gives the list all the height left after the header and the settings button, so
        // the list scrolls while the button stays at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SpacingTokens.spacing4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The default row shows the full name when it is known and always uses position 0.
            defaultProfile?.let { profile ->
                DefaultProfileRow(
                    profile = profile,
                    name = fullName ?: profile.name,
                    isSelected = profile.id == selectedProfileId,
                    isCurrent = currentProfileId == profile.id,
                    onToggle = { selected ->
                        currentProfileId = if (selected) profile.id else null
                    },
                    translations = translations,
                    onSelect = { onSelectProfile(profile, 0) },
                    onEdit = onEditDefaultProfile,
                )
            }
            // The section label appears only when at least one extra profile exists.
            if (extraProfiles.isNotEmpty()) {
                Label(
                    modifier = Modifier
                        .padding(horizontal = SpacingTokens.spacing12)
                        .padding(top = SpacingTokens.spacing16, bottom = SpacingTokens.spacing8),
                    text = translations.friendsAndFamily,
                    style = TypographyTokens.captionWide,
                    color = ContentColors.contentSecondary,
                )
                extraProfiles.forEachIndexed { index, profile ->
                    // Extra profiles follow the default profile, which takes position 0
                    val position = index + 1
                    ExtraProfileRow(
                        profile = profile,
                        index = position,
                        isSelected = profile.id == selectedProfileId,
                        isCurrent = currentProfileId == profile.id,
                        onToggle = { selected ->
                            currentProfileId = if (selected) profile.id else null
                        },
                        translations = translations,
                        onSelect = { onSelectProfile(profile, position) },
                        onEdit = { onEditProfile(profile, position) },
                        onRemove = { onRemoveProfile(profile) },
                    )
                }
            }
            // The add row sits after all the profiles inside the scrolling column, so it scrolls
            // with them.
            AddProfileRow(
                title = translations.sizeProfile.actions.add,
                onClick = onAddProfile,
            )
        }
        Button(
            text = translations.actions.settings,
            style = ButtonStyle.WhiteBordered,
            onClick = onSettings,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
        )
    }
}

@androidx.compose.runtime.Composable
private fun DefaultProfileRow(
    profile: app.fit.SizeProfileSummary,
    name: String,
    isSelected: Boolean,
    isCurrent: Boolean,
    onToggle: (Boolean) -> Unit,
    translations: app.sizing2.AccountTranslations,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
) {
    // rememberMenuActions never adds Remove here, so the menu holds at most Select and Edit and
    // the onRemove below is never reached through it.
    ProfileMenuRow(
        actions = rememberMenuActions(isSelected = isSelected, withRemove = false),
        translations = translations,
        isCurrent = isCurrent,
        onToggle = onToggle,
        onSelect = onSelect,
        onEdit = onEdit,
        // The default profile has no remove action
        onRemove = {},
        content = {
            ProfileListRow(
                name = name,
                subtitle = translations.yourProfile,
                isSelected = isSelected,
                onClick = onSelect,
                index = 0,
            )
        },
    )
}

@androidx.compose.runtime.Composable
private fun ExtraProfileRow(
    profile: app.fit.SizeProfileSummary,
    index: Int,
    isSelected: Boolean,
    isCurrent: Boolean,
    onToggle: (Boolean) -> Unit,
    translations: app.sizing2.AccountTranslations,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
) {
    // index is the position, from 1 onward, assigned in ProfileSwitcherContent. It sets the avatar
    // colour, and the same number is passed to the select and edit callbacks.
    ProfileMenuRow(
        actions = rememberMenuActions(isSelected = isSelected, withRemove = true),
        translations = translations,
        isCurrent = isCurrent,
        onToggle = onToggle,
        onSelect = onSelect,
        onEdit = onEdit,
        onRemove = onRemove,
        content = {
            ProfileListRow(
                name = profile.name,
                subtitle = formatAgeLabel(
                    findProfile(profile.gender),
                    profile.age,
                    translations,
                ),
                isSelected = isSelected,
                onClick = onSelect,
                index = index,
            )
        },
    )
}

/**
 * Remembered per selection state and remove flag, so the list is rebuilt only when either changes.
 * For example, an unselected extra profile gets Select, Edit and Remove, while the selected
 * default profile gets only Edit.
 */
@androidx.compose.runtime.Composable
private fun rememberMenuActions(isSelected: Boolean, withRemove: Boolean): List<ProfileMenuAction> =
    androidx.compose.runtime.remember(isSelected, withRemove) {
        buildList {
            if (!isSelected) add(ProfileMenuAction.Select)
            add(ProfileMenuAction.Edit)
            if (withRemove) add(ProfileMenuAction.Remove)
        }
    }

@androidx.compose.runtime.Composable
private fun ProfileMenuRow(
    actions: List<ProfileMenuAction>,
    translations: app.sizing2.AccountTranslations,
    isCurrent: Boolean,
    onToggle: (Boolean) -> Unit,
    onSelect: () -> Unit,
    onEdit: () -> Unit,
    onRemove: () -> Unit,
    content: @androidx.compose.runtime.Composable () -> Unit,
) {
    // Labels, icons and onOptionClick are all derived from the same actions list in the same
    // order, so a clicked index maps back to the matching action. Reordering one mapping alone
    // would mismatch labels, icons and handlers. selected and onExpandedChange tie the menu's open
    // state to currentProfileId in the parent.
    RowWithMenu(
        options = actions.map { action ->
            when (action) {
                ProfileMenuAction.Select -> translations.actions.select
                ProfileMenuAction.Edit -> translations.actions.edit
                ProfileMenuAction.Remove -> translations.actions.remove
            }
        },
        icons = actions.map { painterResource(
            when (it) {
                ProfileMenuAction.Select -> R.drawable.checkmark_16
                ProfileMenuAction.Edit -> R.drawable.settings_16
                ProfileMenuAction.Remove -> R.drawable.bin_16
            }
        ) },
        onOptionClick = { index ->
            when (actions[index]) {
                ProfileMenuAction.Select -> onSelect()
                ProfileMenuAction.Edit -> onEdit()
                ProfileMenuAction.Remove -> onRemove()
            }
        },
        modifier = Modifier
            .padding(horizontal = SpacingTokens.spacing12, vertical = SpacingTokens.spacing8),
        selected = isCurrent,
        onExpandedChange = onToggle,
        label = content,
    )
}

@androidx.compose.runtime.Composable
private fun ProfileListRow(
    name: String,
    subtitle: String?,
    isSelected: Boolean,
    onClick: () -> Unit,
    index: Int,
) {
    // Tapping anywhere on the row calls onClick, which is the same onSelect the menu's Select
    // entry uses.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An empty name shows "?" as the avatar letter. The colour follows the row position, so
        // the default profile always gets the colour for index 0.
        AvatarView(
            letter = name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
            color = AvatarPalette.colorAt(index),
            size = IconSizes.Size40,
        )
        // Weight 1 lets the text column take the free width and pushes the check badge to the end
        // of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
        ) {
            Label(
                text = name,
                style = if (isSelected) TypographyTokens.labelLarge else TypographyTokens.bodyLarge,
            )
            // A null subtitle leaves out the second line entirely.
            subtitle?.let {
                Label(
                    text = it,
                    style = TypographyTokens.bodyMediumAlt,
                    color = ContentColors.contentSecondary,
                )
            }
        }
        // A teal 16 dp circle with a white check marks the selected profile, and the check icon
        // has no content description.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .padding(end = SpacingTokens.spacing12)
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(ColorPalette.colorTeal),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.checkmark_12),
                    contentDescription = null,
                    tint = ColorPalette.colorWhite,
                )
            }
        }
    }
}
