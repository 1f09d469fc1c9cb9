/*
 * Renders the measurements screen for one saved size profile: a header, one tappable row per
 * measurement with its saved value or an unfinished marker, a done button and a footer. The
 * top-level composable holds the profile and its size references in state seeded from the
 * ProfileManager caches, and re-runs a loader on entry and on every later resume. It resolves the
 * gender used for chest handling and passes plain values and callbacks to a private content
 * composable. StepRow and MeasurementRow turn each saved value into a row, with stepDescription
 * mapping raw values to localized text, while the navigate helpers pick the edit destination.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing.MeasureUtils
import app.sizing.MeasurementStep
import app.sizing.MeasurementSystem
import app.sizing.MeasurementsForm
import app.fit.Gender
import app.fit.SizeProfileResponse
import com.telretra.widgets.R
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import valsarel.ProfileBraSize
import valsarel.ProfileFeetStep
import valsarel.ProfileFlowStep
import valsarel.ProfileHeightWeight
import valsarel.ProfileManager
import valsarel.NavStepController
import valsarel.SizeChartViewModel
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Measurements screen for a saved profile.
 *
 * Reads the saved profile from [ProfileManager.sizeProfilesCache] and its size references from
 * [ProfileManager.sizeReferencesByProfile]. Each row shows the saved value when present and opens the
 * matching edit flow through [overlayNav].
 */
@Composable
fun ProfileMeasurementsView(
    accountVM: ProfileManager,
    shoeVM: SizeChartViewModel,
    measurements: MeasurementsForm,
    localization: TranslationStore,
    overlayNav: NavStepController,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val accountLocalized = localization.account.collectAsStateWithLifecycle()
    val overlayLocalized = localization.overlay.collectAsStateWithLifecycle()
    // The measurement system and user gender are read as plain values, so a change to either
    // recomposes the screen and switches units or chest handling.
    val system = measurements.system.collectAsStateWithLifecycle().value
    val userGender = accountVM.userGender.collectAsStateWithLifecycle().value
    val imperial = system == MeasurementSystem.Imperial

    // Both states are seeded from the caches only when the composable first enters or profileId
    // changes. Later cache changes reach the screen only if something writes these holders.
    val profileState = remember(profileId) {
        mutableStateOf(accountVM.sizeProfilesCache.value[profileId])
    }
    val referenceState = remember(profileId) {
        mutableStateOf(accountVM.sizeReferencesByProfile[profileId])
    }
    // The lifecycle observer below bumps [resumeTick] on every resume after the first one; it is a key
    // of the LaunchedEffect, so the refresh runs again when the screen comes back.
    var resumeTick by remember { mutableIntStateOf(0) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        // A mutable flag captured by the observer lambda, starting false. A newly added observer
        // is sent the lifecycle's catch-up events, so the first ON_RESUME arrives right away and
        // only sets the flag. The LaunchedEffect already covers that first entry.
        val skipFirstResume = Ref.BooleanRef()
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Example: the first resume sets the flag and leaves resumeTick at 0. Leaving and
                // returning sends a second ON_RESUME, so resumeTick becomes 1 and the effect below
                // restarts.
                if (skipFirstResume.element) resumeTick += 1 else skipFirstResume.element = true
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when the lifecycle owner changes, stops a discarded
        // observer from bumping resumeTick.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // When profileId or resumeTick changes, the running block is cancelled and a new one starts.
    // So at most one load runs at a time.
    LaunchedEffect(profileId, resumeTick) {
        // LoadPagesLambda is built with the profile id, the account strings state, both state
        // holders and shoeVM, then invoked with this effect's coroutine scope. Any value it writes
        // into profileState or referenceState recomposes the screen.
        LoadPagesLambda(accountVM, profileId, accountLocalized, profileState, referenceState, shoeVM)(this)
    }

    val profile = profileState.value
    // The userGender value stands in for gender only when the default profile has no gender. Other
    // profiles without gender get null, so the chest row and its navigation use the chest-shape
    // path, not bra size.
    val responseGender = profile?.gender ?: if (profile?.defaultProfile == true) userGender else null

    // onStep receives the same responseGender used for the row titles. A row labelled bra size
    // therefore also navigates to the bra-size flow.
    ProfileMeasurementsContent(
        profile = profile,
        sizeReferences = referenceState.value,
        gender = responseGender,
        imperial = imperial,
        accountStrings = accountLocalized.value,
        evnoTroStrings = overlayLocalized.value,
        onBack = onBack,
        onClose = onClose,
        onHeightWeight = { navigateToHeightWeight(overlayNav, profileId) },
        onStep = { step -> navigateToStep(responseGender, overlayNav, profileId, step) },
        onFootClick = { navigateToMeasurements(overlayNav, profileId) },
        modifier = modifier,
    )
}

@Composable
private fun ProfileMeasurementsContent(
    profile: SizeProfileResponse?,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onHeightWeight: () -> Unit,
    onStep: (MeasurementStep) -> Unit,
    modifier: Modifier = Modifier,
    sizeReferences: List<*>? = null,
    onFootClick: () -> Unit = {},
    gender: Gender? = profile?.gender,
    imperial: Boolean = false,
    accountStrings: AccountTranslations = SizeStrings.profileStrings,
    evnoTroStrings: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // A missing profile or age becomes 0, which is outside 1 until 15. Such profiles are treated
    // as adults. Age 15 is the first age that shows the body-shape rows.
    val age = profile?.age ?: 0
    val isChildUser = age in 1 until 15
    val isFemale = gender == Gender.Female
    val labels = accountStrings.sizeProfile.appStrings.labels
    Column(
        modifier = modifier.fillMaxSize().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CustomHeaderBar(
            title = accountStrings.sizeProfile.appStrings.title,
            onBackClick = onBack,
            closeContentDescription = accountStrings.actions.done,
            onCloseClick = onClose,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SpacingTokens.spacing4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The subtitle is null unless both height and weight exist. Example in imperial: 70 kg
            // gives 70 × 2.20462 = 154.32, rounded to 154 lb. Feet and inches come from
            // MeasureUtils.toFeetInches on the centimetre value.
            val heightWeightSubtitle = profile?.let { resp ->
                val cm = resp.height?.toInt() ?: return@let null
                val kg = resp.weight?.toInt() ?: return@let null
                if (imperial) {
                    val ft = MeasureUtils.toFeetInches(cm)
                    "${ft.feet}'${ft.inches}\", ${(kg * 2.20462).roundToInt()} lb"
                } else {
                    "$cm cm, $kg kg"
                }
            }
            MeasurementRow(
                title = labels.heightWeight,
                subtitle = heightWeightSubtitle,
                finished = profile?.height != null && profile.weight != null,
                onClick = onHeightWeight,
            )
            // Child profiles (age 1-14) skip the body-shape rows; only height/weight and feet are shown.
            if (!isChildUser) {
                StepRow(
                    title = labels.shoulderWidth,
                    profile = profile,
                    step = MeasurementStep.ShoulderWidth,
                    evnoTroStrings = evnoTroStrings,
                    onClick = { onStep(MeasurementStep.ShoulderWidth) },
                )
                // The title and the StepRow check both follow isFemale. Female profiles are judged
                // on bra band and cup, and everyone else on the chestShape value.
                StepRow(
                    title = if (isFemale) labels.braSize else labels.chestShape,
                    profile = profile,
                    step = MeasurementStep.ChestShape,
                    evnoTroStrings = evnoTroStrings,
                    onClick = { onStep(MeasurementStep.ChestShape) },
                    isFemale = isFemale,
                )
                StepRow(
                    title = labels.waistWidth,
                    profile = profile,
                    step = MeasurementStep.WaistWidth,
                    evnoTroStrings = evnoTroStrings,
                    onClick = { onStep(MeasurementStep.WaistWidth) },
                )
                StepRow(
                    title = labels.hipAndThighWidth,
                    profile = profile,
                    step = MeasurementStep.HipAndThighWidth,
                    evnoTroStrings = evnoTroStrings,
                    onClick = { onStep(MeasurementStep.HipAndThighWidth) },
                )
                StepRow(
                    title = labels.bodyProportions,
                    profile = profile,
                    step = MeasurementStep.BodyProportions,
                    evnoTroStrings = evnoTroStrings,
                    onClick = { onStep(MeasurementStep.BodyProportions) },
                )
            }
            // With null references the feet row counts as finished. An empty list always counts as
            // unfinished. Children need only a non-empty list, while adults also need a saved
            // footWidth.
            val feetFinished = when {
                sizeReferences == null -> true
                isChildUser -> sizeReferences.isNotEmpty()
                else -> profile?.footWidth != null && sizeReferences.isNotEmpty()
            }
            // The subtitle is shown only when feetFinished is true. A child with a footWidth but
            // an empty reference list shows no value.
            val feetSubtitle = profile?.footWidth?.let {
                stepDescription(MeasurementStep.FootWidth, it, evnoTroStrings)
            }
            MeasurementRow(
                title = labels.feet,
                subtitle = feetSubtitle,
                finished = feetFinished,
                onClick = onFootClick,
            )
        }
        // Bottom done button.
        Button(
            text = accountStrings.actions.done,
            style = ButtonStyle.WhiteBordered,
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .padding(SpacingTokens.spacing12),
        )
        // The done button above calls onBack, not onClose, so it leaves the screen the same way as
        // the header's back action.
        EvnoTroSimplifiedFooter(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SpacingTokens.spacing8),
            translations = evnoTroStrings,
        )
    }
}

@Composable
private fun StepRow(
    title: String,
    profile: SizeProfileResponse?,
    step: MeasurementStep,
    evnoTroStrings: EvnoTroTranslations,
    onClick: () -> Unit,
    isFemale: Boolean = false,
) {
    // The pair gives the finished flag and the subtitle, and a null profile leaves every row
    // unfinished. Example for a female chest row: band 75 and cup B give "75B". If either part is
    // missing, there is no subtitle and the row is unfinished.
    val (finished, subtitle) = when {
        profile == null -> false to null
        step == MeasurementStep.ChestShape && isFemale -> {
            val hasBraSize = profile.braBand != null && profile.braCup != null
            val sub = if (hasBraSize) "${profile.braBand}${profile.braCup}" else null
            hasBraSize to sub
        }
        else -> {
            // Only these five steps read a profile field. Any other step gets null, so its row is
            // always unfinished.
            val value = when (step) {
                MeasurementStep.ShoulderWidth -> profile.shoulderWidth
                MeasurementStep.ChestShape -> profile.chestShape
                MeasurementStep.WaistWidth -> profile.waistWidth
                MeasurementStep.HipAndThighWidth -> profile.hipAndThighWidth
                MeasurementStep.BodyProportions -> profile.bodyProportions
                else -> null
            }
            // A saved value that stepDescription cannot map still marks the row finished, but with
            // no subtitle. The row then shows neither a value nor the marker.
            val sub = value?.let { stepDescription(step, it, evnoTroStrings) }
            (value != null) to sub
        }
    }
    MeasurementRow(
        title = title,
        subtitle = subtitle,
        finished = finished,
        onClick = onClick,
    )
}

@Composable
internal fun MeasurementRow(
    title: String,
    subtitle: String?,
    finished: Boolean,
    onClick: () -> Unit,
) {
    // The row is at least 56 dp tall and is clickable across its full width without a ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickableNoRipple(onClick = onClick)
            .padding(horizontal = SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
    ) {
        // Finished rows use bodyLarge for the title and unfinished rows use labelLarge.
        Label(
            text = title,
            style = if (finished) TypographyTokens.bodyLarge else TypographyTokens.labelLarge,
        )
        // This weighted spacer takes the free width, pushing the subtitle, marker and chevron to
        // the end.
        Box(modifier = Modifier.weight(1f))
        // The subtitle and the teal marker depend on opposite values of finished, so a row never
        // shows both.
        if (subtitle != null && finished) {
            Label(
                text = subtitle,
                style = TypographyTokens.bodyLarge,
                color = ContentColors.contentSecondary,
                maxLines = 1,
            )
        }
        if (!finished) {
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(RoundedCornerShape(1.dp))
                    .background(ColorPalette.colorTeal),
            )
        }
        // The chevron has a null content description, so accessibility services skip it as
        // decorative.
        Icon(
            painter = painterResource(R.drawable.chevronright_16),
            contentDescription = null,
            tint = ColorPalette.colorMint,
        )
    }
}

/**
 * Resolves the localized description for the saved size value of [step]. Used for measurement-row
 * subtitles.
 */
private fun stepDescription(step: MeasurementStep, value: String, evnoTroStrings: EvnoTroTranslations): String? {
    // Each map's keys are the raw values saved on the profile. A fresh map is built on every call.
    val descriptions = when (step) {
        MeasurementStep.ShoulderWidth -> evnoTroStrings.shoulderWidth.accessibility.let {
            mapOf("slimmer" to it.slimmer, "average" to it.average, "wider" to it.wider)
        }
        MeasurementStep.ChestShape -> evnoTroStrings.chestShape.accessibility.let {
            mapOf("flatter" to it.flatter, "average" to it.average, "broader" to it.broader)
        }
        MeasurementStep.WaistWidth -> evnoTroStrings.waistWidth.accessibility.let {
            mapOf("slimmer" to it.slimmer, "average" to it.average, "wider" to it.wider)
        }
        MeasurementStep.HipAndThighWidth -> evnoTroStrings.hipAndThighWidth.accessibility.let {
            mapOf("slimmer" to it.slimmer, "average" to it.average, "broader" to it.broader)
        }
        MeasurementStep.BodyProportions -> evnoTroStrings.bodyProportions.accessibility.let {
            mapOf("shorter" to it.shorter, "average" to it.average, "longer" to it.longer)
        }
        MeasurementStep.FootWidth -> evnoTroStrings.footWidth.accessibility.let {
            mapOf("narrower" to it.narrower, "average" to it.average, "wider" to it.wider)
        }
        else -> return null
    }
    // A value that is not a key, including any casing that differs, returns null and leaves the
    // row without a subtitle.
    return descriptions[value]
}

private fun navigateToHeightWeight(navController: NavStepController, profileId: String) {
    // Opens the height and weight editor for this profile.
    navController.navigate(ProfileHeightWeight(id = profileId))
}

private fun navigateToStep(
    gender: Gender?,
    navController: NavStepController,
    profileId: String,
    step: MeasurementStep,
) {
    // Only the chest step with a female gender goes to the bra-size flow. A null gender, or any
    // other step, goes to the generic flow step carrying the step.
    if (step == MeasurementStep.ChestShape && gender == Gender.Female) {
        navController.navigate(ProfileBraSize(id = profileId))
    } else {
        navController.navigate(ProfileFlowStep(id = profileId, step = step))
    }
}

/** Navigates into the feet (Foot Width) measurement flow for [profileId]. */
private fun navigateToMeasurements(navController: NavStepController, profileId: String) {
    // The feet destination takes only the profile id, not a MeasurementStep.
    navController.navigate(ProfileFeetStep(id = profileId))
}
