/*
 * Renders a profile detail screen in Compose. ProfileDetailScreen collects translations and the
 * profile list from flows, seeds detail and shoe references from cache, reloads them for the given
 * profileId, and passes a derived recommendability flag plus navigation callbacks to
 * ProfileDetailContent. The content stacks a header bar, an optional tappable profile header, a
 * caption and a measurements row, with a shop button and footer pushed to the bottom.
 * ProfileHeaderButton and MeasurementsRow each draw the same small teal square badge to flag
 * incomplete data. The content functions take only plain values and lambdas, so they do not depend
 * on the view models.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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

import app.fit.FitValidator
import app.fit.SizeProfileSummary
import app.sizing2.AccountTranslations
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import valsarel.NavStepController
import valsarel.ProfileEdit
import valsarel.ProfileManager
import valsarel.ProfileMeasurements
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.AvatarView
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.IconSizes
import ui.components.Label
import ui.components.AvatarPalette
import ui.components.clickableNoRipple

/**
 * Profile detail screen that takes the view models directly and hands the
 * resolved state to [ProfileDetailContent].
 */
@Composable
internal fun ProfileDetailScreen(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    profileId: String,
    colorIndex: Int,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val accountT by localization.account.collectAsStateWithLifecycle()
    val overlayTexts by localization.overlay.collectAsStateWithLifecycle()

    val profiles by accountVM.profiles.collectAsStateWithLifecycle()
    // The profile is null when no entry in the collected list has this id. The content then omits
    // the profile header, the shop button and the footer.
    val profile = profiles.firstOrNull { it.id == profileId }

    // Seeded from the cached values, refreshed by the effect below
    var detail by remember(profileId) { mutableStateOf(accountVM.cachedDetail(profileId)) }
    // Both states are keyed on profileId, so switching to another profile reseeds them from its
    // cache instead of briefly showing the previous profile's data.
    var measurements by remember(profileId) { mutableStateOf(accountVM.cachedShoeReferences(profileId)) }

    // This runs once per profileId, and the two loads run in order, so measurements are fetched
    // only after detail is assigned. If profileId changes, Compose cancels this effect and starts
    // a new one for the new id. Each assignment replaces the cached seed and triggers
    // recomposition.
    LaunchedEffect(profileId) {
        detail = accountVM.loadDetail(profileId)
        measurements = accountVM.loadProfileShoeReferences(profileId)
    }

    // isRecommendable is recomputed on every recomposition from the current detail and
    // measurements, so it updates as each load finishes. onShopFor selects the profile before
    // onClose dismisses the screen.
    ProfileDetailContent(
        profile = profile,
        colorIndex = colorIndex,
        isRecommendable = FitValidator.isRecommendable(detail, measurements),
        onBack = onBack,
        onClose = onClose,
        onEditProfile = { overlayNav.navController.navigate(ProfileEdit(profileId)) },
        onMeasurementsClick = { overlayNav.navController.navigate(ProfileMeasurements(profileId)) },
        onShopFor = {
            accountVM.selectProfile(profileId, autoSaved = true)
            onClose()
        },
        modifier = modifier,
        account = accountT,
        evnoTro = overlayTexts,
    )
}

// ------------------------------------------------------------------
// Layout
// ------------------------------------------------------------------

@Composable
internal fun ProfileDetailContent(
    profile: SizeProfileSummary?,
    colorIndex: Int,
    isRecommendable: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onEditProfile: () -> Unit,
    onMeasurementsClick: () -> Unit,
    onShopFor: () -> Unit,
    modifier: Modifier = Modifier,
    account: AccountTranslations = SizeStrings.profileStrings,
    evnoTro: EvnoTroTranslations = SizeStrings.appStrings,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomHeaderBar(
            title = account.sizeProfile.title,
            onBackClick = onBack,
            backContentDescription = account.actions.backLabel,
            onCloseClick = onClose,
        )

        // The header row appears only once a matching profile exists. Tapping it opens profile
        // editing through onEditProfile.
        if (profile != null) {
            ProfileHeaderButton(
                profile = profile,
                colorIndex = colorIndex,
                account = account,
                onClick = onEditProfile,
            )
        }

        Label(
            modifier = Modifier.padding(SpacingTokens.spacing16),
            text = account.sizeProfile.title,
            style = TypographyTokens.captionWide,
            color = ContentColors.contentSecondary,
        )

        // The badge is the inverse of the recommendability check. A profile whose data does not
        // pass FitValidator shows the teal marker here.
        MeasurementsRow(
            label = account.sizeProfile.measurements.label,
            showBadge = !isRecommendable,
            onClick = onMeasurementsClick,
        )

        // spaceBetween push
        Box(modifier = Modifier.weight(1f))

        // The shop button and footer share the same null check as the header, so a missing profile
        // leaves only the header bar, caption and measurements row.
        if (profile != null) {
            // Every "{name}" occurrence is replaced with the profile name. For example, the
            // template "Shop for {name}" with a profile named "A" yields "Shop for A". A template
            // without the placeholder is shown unchanged.
            val shopLabel = account.actions.shopForTemplate
                .replace("{name}", profile.name)

            Button(
                text = shopLabel,
                style = ButtonStyle.WhiteBordered,
                onClick = onShopFor,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SpacingTokens.spacing16)
                    .padding(bottom = SpacingTokens.spacing12),
            )

            EvnoTroSimplifiedFooter(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                translations = evnoTro,
            )
        }
    }
}

// ------------------------------------------------------------------
// Profile header button
// ------------------------------------------------------------------

@Composable
internal fun ProfileHeaderButton(
    profile: SizeProfileSummary,
    colorIndex: Int,
    account: AccountTranslations,
    onClick: () -> Unit,
) {
    // The avatar letter is the first character of the name, uppercased. For example, "zed" gives
    // "Z", and an empty name falls back to "?".
    val initial = profile.name.firstOrNull()?.uppercaseChar()?.toString() ?: "?"
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        AvatarView(
            letter = initial,
            color = AvatarPalette.colorAt(colorIndex),
            size = IconSizes.Size56,
            modifier = Modifier.padding(end = SpacingTokens.spacing16),
        )

        // weight(1f) takes all the width left after the avatar, which keeps the badge and chevron
        // against the right edge whatever the name length.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = SpacingTokens.spacing16),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
            horizontalAlignment = Alignment.Start,
        ) {
            Label(
                text = profile.name,
                style = TypographyTokens.bodyLarge,
            )
            Label(
                text = account.profileSettings,
                style = TypographyTokens.bodyMediumAlt,
                color = ContentColors.contentSecondary,
            )
        }

        // Badge while the profile is incomplete
        if (profile.gender == null || profile.age == null) {
            // This is the same 6 dp teal square with 1 dp corners as in MeasurementsRow. It is
            // placed 12 dp before the chevron and appears if either gender or age is missing.
            Box(
                modifier = Modifier
                    .padding(end = SpacingTokens.spacing12)
                    .size(6.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(ColorPalette.colorTeal),
            )
        }

        // The chevron is decorative, so it has a null content description and accessibility
        // services skip it. The action belongs to the clickable Row.
        Icon(
            painter = painterResource(R.drawable.chevronright_16),
            contentDescription = null,
            tint = ColorPalette.colorMint,
        )
    }
}

// ------------------------------------------------------------------
// Measurements row
// ------------------------------------------------------------------

@Composable
internal fun MeasurementsRow(
    label: String,
    showBadge: Boolean,
    onClick: () -> Unit,
) {
    // The height is fixed at 56 dp. clickableNoRipple comes before padding in the chain, so the
    // tap target spans the full row width, horizontal padding included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = SpacingTokens.spacing16),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The ruler icon has no content description. The label next to it is the only text
        // describing the row.
        Icon(
            painter = painterResource(R.drawable.ruler_20),
            contentDescription = null,
            modifier = Modifier.padding(end = SpacingTokens.spacing16),
            tint = ColorPalette.colorSlate,
        )

        // weight(1f) lets the label fill the middle, pushing the optional badge and the chevron to
        // the end even for short labels.
        Label(
            modifier = Modifier.weight(1f),
            text = label,
            style = TypographyTokens.bodyLarge,
        )

        // The caller decides when to show the badge. ProfileDetailContent passes true when the
        // profile is not recommendable.
        if (showBadge) {
            Box(
                modifier = Modifier
                    .padding(end = SpacingTokens.spacing12)
                    .size(6.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(ColorPalette.colorTeal),
            )
        }

        Icon(
            painter = painterResource(R.drawable.chevronright_16),
            contentDescription = null,
            tint = ColorPalette.colorMint,
        )
    }
}
