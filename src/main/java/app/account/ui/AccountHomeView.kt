/*
 * Builds the account home screen in Jetpack Compose. AccountHomeView collects translation and
 * profile state, picks the default profile, loads that profile's size data from the caches or from
 * the profile manager, and derives two flags: whether setup is incomplete and whether the size
 * profile is recommendable. These values flow down into ProfileButton and SizeProfileSection.
 * Those draw their rows through SectionRow and show IncompleteIndicator or ExtraProfileAvatars as
 * trailing content. Every click is passed back up as a lambda that navigates through overlayNav or
 * runs the dismiss and back callbacks.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.AddProfile
import valsarel.Details
import valsarel.NavStepController
import valsarel.ProfileManager
import valsarel.ProfileMeasurements
import valsarel.Profiles
import app.fit.FitValidator
import app.fit.SizeProfileSummary
import app.sizing2.AccountTranslations
import app.sizing2.TranslationStore
import ui.components.AvatarView
import ui.components.ButtonStyle
import ui.components.Button
import ui.components.IconSizes
import ui.components.Label
import ui.components.AvatarPalette
import ui.components.clickableWithPressFeedback

/**
 * Account home: header bar, profile button, size profile section and a fixed
 * footer with a back button. Navigation is only offered through [overlayNav].
 */
@Composable
fun AccountHomeView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    /**
     * Hides the profiles row below the size profile row.
     */
    hideProfileRow: Boolean = false,
    /**
     * Back action of the header bar. The footer button falls back to
     * [onDismiss] when this is null.
     */
    onBack: (() -> Unit)? = null,
) {
    // Each collected value triggers recomposition when its flow emits. Collection pauses while the
    // lifecycle is below STARTED, so the screen stops reacting to updates while it is in the
    // background.
    val accountText by localization.account.collectAsStateWithLifecycle()
    val overlayText by localization.overlay.collectAsStateWithLifecycle()
    val fullName by accountVM.fullName.collectAsStateWithLifecycle()
    val gender by accountVM.userGender.collectAsStateWithLifecycle()
    val dateOfBirth by accountVM.userBirthDate.collectAsStateWithLifecycle()
    val profiles by accountVM.profiles.collectAsStateWithLifecycle()

    // The first profile flagged as default wins, and null means no size data is loaded and the
    // size row click does nothing. filterNot drops every flagged profile, so a second flagged
    // profile shows up neither as the default nor among otherProfiles.
    val defaultProfile = profiles.firstOrNull { it.defaultProfile }
    val otherProfiles = profiles.filterNot { it.defaultProfile }

    // Size profile and size references of the default profile, seeded from the caches
    var sizeProfile by remember(defaultProfile?.id) {
        // The remember is keyed by the profile id, so a change of default profile throws away the
        // old value and reseeds it synchronously from the cache. This lets the first frame show
        // cached data before the effect below finishes.
        mutableStateOf(defaultProfile?.id?.let { accountVM.sizeProfilesCache.value[it] })
    }
    var sizeReferences by remember(defaultProfile?.id) {
        mutableStateOf(defaultProfile?.id?.let { accountVM.sizeReferencesByProfile[it] })
    }
    // The effect runs after composition and restarts whenever the default profile id changes,
    // cancelling the previous run. It reads the caches again, so entries added since the remember
    // blocks ran are used instead of fetching.
    LaunchedEffect(defaultProfile?.id) {
        if (defaultProfile != null) {
            // getProfileMeasurements is called only when the cache has no entry for this id. The
            // same pattern follows for getSizeReferences.
            sizeProfile = accountVM.sizeProfilesCache.value[defaultProfile.id]
                ?: accountVM.getProfileMeasurements(defaultProfile.id)
            sizeReferences = accountVM.sizeReferencesByProfile[defaultProfile.id]
                ?: accountVM.getSizeReferences(defaultProfile.id)
        }
    }

    // The name falls back from fullName to the default profile's name, then to "?". For example, a
    // null fullName and a default profile named "kai" give the name "kai" and the initial "K".
    val profileName = fullName ?: defaultProfile?.name ?: "?"
    val profileInitial = profileName.firstOrNull()?.uppercaseChar()?.toString() ?: "?"

    // Setup counts as incomplete until both gender and date of birth are known.
    val hasIdentification = gender != null && dateOfBirth != null
    // This flag only controls the dot on ProfileButton. The size row's dot is driven separately by
    // recommendable.
    val needsSetup = !hasIdentification

    // Single source of truth for Size Profile validation.
    val recommendable = FitValidator.isRecommendable(sizeProfile, sizeReferences)

    // The header, a weighted scrolling middle and the footer stack top to bottom on a white
    // background.
    Column(
        modifier = modifier.fillMaxSize().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The close action always calls onDismiss. Back is passed through as given, including
        // null.
        CustomHeaderBar(
            title = accountText.header.title,
            onBackClick = onBack,
            backContentDescription = accountText.navigation.back,
            onCloseClick = onDismiss,
            closeContentDescription = overlayText.accessibility.close,
        )

        // weight(1f) gives this column all the height the header and footer leave free. Only this
        // middle part scrolls, which keeps the footer pinned to the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SpacingTokens.spacing4, vertical = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A tap opens Details through overlayNav.navigate.
            ProfileButton(
                name = profileName,
                initial = profileInitial,
                accountText = accountText,
                needsSetup = needsSetup,
                onClick = {
                    overlayNav.navigate(Details.INSTANCE)
                },
            )

            // The size row click goes through overlayNav.navController with a route that carries
            // the profile id. With no default profile the click does nothing.
            SizeProfileSection(
                accountText = accountText,
                recommendable = recommendable,
                otherProfiles = otherProfiles,
                hideProfileRow = hideProfileRow,
                onProfileRowClick = {
                    defaultProfile?.id?.let { profileId ->
                        overlayNav.navController.navigate(ProfileMeasurements(profileId))
                    }
                },
                onAddClick = {
                    if (otherProfiles.isEmpty()) {
                        // With no other profiles this row adds a profile; otherwise it opens the
                        // profile list. The row's icon and title test the same emptiness, so they
                        // always match the destination.
                        overlayNav.navigate(AddProfile.INSTANCE)
                    } else {
                        overlayNav.navigate(Profiles.INSTANCE)
                    }
                },
            )
        }

        // Footer: full-width white button + branded footer. Fixed at the bottom.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ColorPalette.colorWhite)
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(bottom = SpacingTokens.spacing8),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The footer button uses onBack when it is set and onDismiss otherwise. The choice is
            // made at composition, so it follows onBack as it changes.
            Button(
                text = accountText.navigation.back,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack ?: onDismiss,
                modifier = Modifier.fillMaxWidth(),
            )
            // The footer takes the overlay translations, not the account ones.
            EvnoTroSimplifiedFooter(translations = overlayText)
        }
    }
}

/**
 * Account button: avatar + name/label + incomplete dot + chevron.
 */
@Composable
fun ProfileButton(
    name: String,
    initial: String,
    accountText: AccountTranslations,
    needsSetup: Boolean,
    onClick: () -> Unit,
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .clickableWithPressFeedback(onClick = onClick)
        .padding(horizontal = SpacingTokens.spacing16),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
) {
    // The avatar shows the single initial computed by the caller, at the 56 size.
    AvatarView(
        modifier = Modifier
            .padding(end = SpacingTokens.spacing16)
            .padding(vertical = SpacingTokens.spacing12),
        letter = initial,
        size = IconSizes.Size56,
    )

    // weight(1f) lets the texts take the free width, which pushes the dot and chevron to the row's
    // end.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(end = SpacingTokens.spacing16),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
        horizontalAlignment = Alignment.Start,
    ) {
        Label(text = name, style = TypographyTokens.labelLarge)
        Label(
            text = accountText.accountSettings,
            style = TypographyTokens.bodyMediumAlt,
            color = ContentColors.contentSecondary,
        )
    }

    // Shown while gender or date of birth is missing.
    if (needsSetup) {
        // The dot sits between the texts and the chevron, with 12dp before the chevron.
        IncompleteIndicator(Modifier.padding(end = SpacingTokens.spacing12))
    }

    Icon(
        painter = painterResource(R.drawable.chevronright_16),
        contentDescription = null,
        tint = ColorPalette.colorMint,
    )
}

/**
 * Size profile section: header + My Size profile row + Profiles row.
 */
@Composable
fun SizeProfileSection(
    accountText: AccountTranslations,
    recommendable: Boolean,
    otherProfiles: List<SizeProfileSummary>,
    hideProfileRow: Boolean,
    onProfileRowClick: () -> Unit,
    onAddClick: () -> Unit,
) = Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // The caption-style section title has 16dp padding on every side.
    Label(
        modifier = Modifier.padding(horizontal = SpacingTokens.spacing16).padding(vertical = SpacingTokens.spacing16),
        text = accountText.sizeProfile.sectionTitle,
        style = TypographyTokens.captionWide,
        color = ContentColors.contentSecondary,
    )

    // This row always opens the default profile's measurements; onProfileRowClick handles a
    // missing default profile.
    SectionRow(
        icon = R.drawable.ruler_20,
        title = accountText.sizeProfile.sizeRow.title,
        onClick = onProfileRowClick,
        trailing = {
            // Incomplete dot only
            if (!recommendable) {
                // recommendable comes from FitValidator in the caller, so this dot follows that
                // check alone.
                IncompleteIndicator(Modifier.padding(end = SpacingTokens.spacing12))
            }
        },
    )

    // hideProfileRow removes only this second row; the size row above always shows.
    if (!hideProfileRow) {
        // Icon, title and click destination all switch on whether otherProfiles is empty.
        SectionRow(
            icon = if (otherProfiles.isEmpty()) R.drawable.addprofile_20 else R.drawable.members_20,
            title = if (otherProfiles.isEmpty()) accountText.sizeProfile.profilesRow.addProfile else accountText.sizeProfile.profilesRow.members,
            onClick = onAddClick,
            trailing = {
                // Avatars of the other profiles, not an incomplete indicator
                if (otherProfiles.isNotEmpty()) {
                    ExtraProfileAvatars(
                        profiles = otherProfiles,
                        modifier = Modifier.padding(end = SpacingTokens.spacing12),
                    )
                }
            },
        )
    }
}

/**
 * Lays out a tappable row at least 56dp tall with four parts: icon, weighted title,
 * caller-supplied trailing slot and chevron. The weighted title pushes the trailing content and
 * chevron to the end. The empty default trailing slot leaves just the icon, title and chevron.
 */
@Composable
fun SectionRow(
    icon: Int,
    title: String,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit = {},
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 56.dp)
        .clickableWithPressFeedback(onClick = onClick)
        .padding(horizontal = SpacingTokens.spacing16),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.Start,
) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.padding(end = SpacingTokens.spacing16),
        tint = ColorPalette.colorSlate,
    )

    Label(
        modifier = Modifier.weight(1f).padding(end = SpacingTokens.spacing16),
        text = title,
        style = TypographyTokens.bodyLarge,
    )

    // Trailing content is placed just before the chevron and may emit nothing.
    trailing()

    Icon(
        painter = painterResource(R.drawable.chevronright_16),
        contentDescription = null,
        tint = ColorPalette.colorMint,
    )
}

/** Teal square - "incomplete" indicator. */
@Composable
fun IncompleteIndicator(modifier: Modifier = Modifier) = Box(
    modifier = modifier
        .size(6.dp)
        .clip(RoundedCornerShape(1.dp))
        .background(ColorPalette.colorTeal),
)

/**
 * Overlapping avatar row for extra profiles beyond default.
 * Shows up to 3 avatars with negative spacing.
 */
@Composable
fun ExtraProfileAvatars(
    profiles: List<SizeProfileSummary>,
    modifier: Modifier = Modifier,
) = Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy((-6).dp),
    verticalAlignment = Alignment.Top,
) {
    // Only the first three profiles are drawn; with five profiles, two are not shown and no count
    // of them appears. The -6dp spacing makes each avatar overlap the previous one by 6dp. Later
    // children are drawn on top.
    profiles.take(3).forEachIndexed { index, profile ->
        val initial = profile.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
        // Every avatar uses the same size token, which sets both its outer diameter and its text
        // style.
        val avatarSize = IconSizes.Size28
        // White ring around a colored circle with the initial
        Box(
            modifier = Modifier
                .size(avatarSize.diameter)
                .clip(CircleShape)
                .background(ColorPalette.colorWhite),
            contentAlignment = Alignment.Center,
        ) {
            // A fixed 25dp circle inside the white circle of avatarSize.diameter. The gap forms
            // the white ring, which shrinks if that diameter changes. Colors are requested from
            // index 1, so the first avatar uses colorAt(1).
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .clip(CircleShape)
                    .background(AvatarPalette.colorAt(index + 1)),
                contentAlignment = Alignment.Center,
            ) {
                // The initial falls back to "?" when the profile name has no first character.
                Label(text = initial, style = avatarSize.textStyle)
            }
        }
    }
}
