/*
 * Shows one profile's feet screen: an optional foot width row, the profile's shoe references with
 * an edit and delete menu, a row for adding a reference, a back button and a footer.
 * ProfileFeetView owns the state: it seeds the profile and reference states from the
 * ProfileManager and SizeChartViewModel caches, then passes those states to LoadShoeReferencesJob.
 * A deletion runs RemoveEntryAction with the references state and refreshTick. ProfileFeetContent
 * only draws what it is given and forwards taps to callbacks, and ShoeReferenceRow builds each
 * reference's menu. Every edit or add action navigates through overlayNav.navController to a
 * ProfileFlowStep or ProfileShoeReference route that carries profileId.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import kotlinx.coroutines.launch
import app.fit.ShoeReference
import app.sizing.MeasurementStep
import app.sizing2.AccountTranslations
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import valsarel.NavStepController
import valsarel.ProfileFlowStep
import valsarel.ProfileManager
import valsarel.ProfileShoeReference
import valsarel.SizeChartViewModel
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.compose.components.CustomHeaderBar
import ui.components.ButtonStyle
import ui.components.Button
import ui.components.Label
import ui.components.clickableNoRipple
import ui.components.RowWithMenu

/**
 * Stateless body of the feet screen: every value arrives as a parameter, and each tap only calls
 * one of the callbacks. When no translations are passed, strings and overlayStrings fall back to
 * the SizeStrings defaults.
 */
@Composable
public fun ProfileFeetContent(
    age: Int?,
    footWidth: String?,
    references: List<ShoeReference>,
    referenceLabels: Map<String, String>,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onEditFootWidth: () -> Unit,
    onAddReference: () -> Unit,
    onEditReference: (ShoeReference) -> Unit,
    onDeleteReference: (ShoeReference) -> Unit,
    modifier: Modifier = Modifier,
    strings: AccountTranslations = SizeStrings.profileStrings,
    overlayStrings: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // The feet section of the account translations supplies the header and row labels and the
    // shoe-reference texts used further down.
    val feetStrings = strings.sizeProfile.feet
    val labels = feetStrings.labels
    val refs = feetStrings.shoeReferences
    // A null age is treated as 0, so it counts as not a child. Ages 1 to 14 inclusive hide the
    // foot width row, so 14 hides it and 15 shows it.
    val isChild = (age ?: 0) in 1..14

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = labels.feet,
            onBackClick = onBack,
            backContentDescription = strings.actions.back,
            onCloseClick = onClose
        )
        // weight(1f) gives the scrolling area the leftover height, which keeps the back button and
        // footer pinned below it.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SpacingTokens.spacing4),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (!isChild) {
                // The foot width option labels come from the overlay translations, not the account
                // ones, so both translation sets must be loaded for this row.
                val s = overlayStrings.footWidth.options
                // An unrecognised footWidth value gives a null label while hasValue stays true.
                val footWidthLabel = when (footWidth) {
                    "narrower" -> s.narrower
                    "average" -> s.average
                    "wider" -> s.wider
                    else -> null
                }
                // Tapping the row only calls onEditFootWidth, and this composable never changes
                // footWidth itself. With footWidth null the row shows no subtitle and finished is
                // false.
                MeasurementRow(
                    title = labels.footWidth,
                    subtitle = footWidthLabel,
                    finished = footWidth != null,
                    onClick = onEditFootWidth
                )
            }

            // spacing12 is reused for the section title padding and for the add row's padding and
            // icon gap, so changing it moves both together.
            val spacing = SpacingTokens.spacing12
            Label(
                text = refs.title,
                modifier = Modifier.padding(horizontal = spacing, vertical = spacing),
                style = TypographyTokens.captionWide,
                color = ContentColors.contentSecondary
            )

            // Rows follow the order of the references list. A reference whose sizeRefId has no
            // entry in referenceLabels shows an empty label, and two references sharing a
            // sizeRefId show the same name.
            references.forEach { reference ->
                val displayName = referenceLabels[reference.sizeRefId] ?: ""
                // A null id marks a predefined reference. It gets no delete option, and the delete
                // handler returns early for it.
                val isPredefined = reference.id == null
                // Each lambda captures the whole reference, so the handlers receive its id,
                // brandId and sizeRefId, not only the displayed name.
                ShoeReferenceRow(
                    label = displayName,
                    deletable = !isPredefined,
                    editLabel = strings.actions.edit,
                    deleteLabel = strings.actions.delete,
                    onEdit = { onEditReference(reference) },
                    onDelete = { onDeleteReference(reference) }
                )
            }

            // Add shoe reference
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .clickableNoRipple { onAddReference() }
                    .padding(horizontal = spacing),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative and has no content description. The label next to it
                // carries the meaning.
                Icon(
                    painter = painterResource(R.drawable.plus_16),
                    contentDescription = null,
                    tint = ColorPalette.colorSlate
                )
                Label(
                    text = refs.add,
                    style = TypographyTokens.bodyLarge,
                    color = ContentColors.contentPrimary
                )
            }
        }

        // Back button
        Button(
            text = strings.actions.back,
            style = ButtonStyle.WhiteBordered,
            onClick = onBack,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing12, vertical = SpacingTokens.spacing12)
        )
        val b12 = SpacingTokens.spacing8
        // The footer takes the overlay translations, the same set used for the foot width options.
        EvnoTroSimplifiedFooter(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = b12),
            translations = overlayStrings
        )
    }
}

/**
 * Draws one shoe reference as a row with a menu. Edit is always option 0, and delete is option 1
 * only when the row is deletable.
 */
@Composable
public fun ShoeReferenceRow(
    label: String,
    deletable: Boolean,
    editLabel: String,
    deleteLabel: String,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    // Edit is added first, so index 0 always means edit. With deletable true the options are
    // [editLabel, deleteLabel]; with false only [editLabel].
    val options = buildList {
        add(editLabel)
        if (deletable) add(deleteLabel)
    }
    // Icons are added under the same condition as options, so both lists keep the same length and
    // their indexes line up.
    val icons = buildList {
        add(painterResource(R.drawable.settings_16))
        if (deletable) add(painterResource(R.drawable.bin_16))
    }
    // onOptionClick maps index 0 to onEdit and any other index to onDelete. With both options
    // present, a tap on index 1 deletes.
    RowWithMenu(
        options = options,
        icons = icons,
        onOptionClick = { i ->
            if (i == 0) onEdit() else onDelete()
        },
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(horizontal = SpacingTokens.spacing12)
    ) {
        // Tapping the row body also triggers edit, not only the menu option.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clickableNoRipple { onEdit() },
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The checkmark is drawn in teal on every row, whatever the reference.
            Icon(
                painter = painterResource(R.drawable.checkmark_16),
                contentDescription = null,
                tint = ColorPalette.colorTeal
            )
            Label(
                text = label,
                style = TypographyTokens.bodyLarge,
                color = ContentColors.contentPrimary,
                maxLines = 1
            )
        }
    }
}

/**
 * VM-driven route for a single profile. Shoe-reference labels are resolved from the
 * size chart title cache.
 */
@Composable
public fun ProfileFeetView(
    accountVM: ProfileManager,
    shoeVM: SizeChartViewModel,
    localization: TranslationStore,
    overlayNav: NavStepController,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The State object itself, not only its value, is handed to LoadShoeReferencesJob and
    // RemoveEntryAction, so they can read the translations as they are when they run.
    val stringsState = localization.account.collectAsStateWithLifecycle()
    val strings by stringsState
    val sharedStrings by localization.overlay.collectAsStateWithLifecycle()
    // Seeded from the cached profile, so the first frame can show data before fetchProfile
    // returns. Keying on profileId discards the state when another profile is shown.
    val profile = remember(profileId) { mutableStateOf(accountVM.sizeProfilesCache.value[profileId]) }
    // Labels come from the size chart title cache; if any reference has no cached
    // label, the initial list is left empty.
    val initialRefs = remember(profileId) {
        // A profile with no stored references gives an empty list. The label map is then empty
        // too, the sizes match, and the empty pair is used.
        val refs = accountVM.sizeReferencesByProfile[profileId].orEmpty()
        val labels = refs.mapNotNull { r ->
            val key = shoeVM.cacheScope + "|" + r.brandId + "|" + r.sizeRefId
            // titleCache is read through the class rather than through shoeVM, so it is shared by
            // every SizeChartViewModel.
            SizeChartViewModel.titleCache[key]?.let { r.sizeRefId to it }
        }.toMap()
        // A partial list would render rows with blank names, since labels fall back to an empty
        // string. With three references and two cached titles, both the list and the map start
        // empty and wait for fetchProfile.
        if (labels.size == refs.size) refs to labels else emptyList<ShoeReference>() to emptyMap()
    }
    // Both states are passed to LoadShoeReferencesJob as mutable state, and references also to
    // RemoveEntryAction, so those helpers can change what the list shows.
    val references = remember(profileId) { mutableStateOf(initialRefs.first) }
    val referenceLabels = remember(profileId) { mutableStateOf(initialRefs.second) }
    // Not keyed on profileId, so the counter carries over when the profile changes.
    val refreshTick = remember { mutableIntStateOf(0) }
    // Tied to this composition. Deletions are launched in it.
    val scope = rememberCoroutineScope()

    // Reruns when profileId or refreshTick changes. refreshTick is handed to RemoveEntryAction as
    // its version, and that is the only place shown that can change it. strings is not a key, so
    // a later translation update does not refetch.
    LaunchedEffect(profileId, refreshTick.intValue) {
        // When a key changes, Compose cancels the running effect coroutine before starting a new
        // one, so a load for a previous profileId does not keep running.
        LoadShoeReferencesJob(accountVM, profileId, shoeVM, stringsState, profile, references, referenceLabels)
    }

    // Until a profile is known, age and footWidth are null. The child check then fails, so the
    // foot width row is shown empty and not finished.
    val p = profile.value
    ProfileFeetContent(
        age = p?.age,
        footWidth = p?.footWidth,
        references = references.value,
        referenceLabels = referenceLabels.value,
        onBack = onBack,
        onClose = onClose,
        onEditFootWidth = {
            overlayNav.navController.navigate(ProfileFlowStep(profileId, MeasurementStep.FootWidth))
        },
        onAddReference = {
            overlayNav.navController.navigate(ProfileShoeReference(profileId, sizeReferenceId = null, brandId = null, sizeRefId = null))
        },
        onEditReference = { ref ->
            overlayNav.navController.navigate(
                ProfileShoeReference(
                    profileId,
                    sizeReferenceId = ref.id,
                    brandId = ref.brandId,
                    sizeRefId = ref.sizeRefId
                )
            )
        },
        onDeleteReference = { ref ->
            val id = ref.id ?: return@ProfileFeetContent
            scope.launch {
                // Runs in the composition's scope, so the removal is cancelled if this view leaves
                // composition.
                RemoveEntryAction(accountVM, profileId, id, references, refreshTick, stringsState)()
            }
        },
        modifier = modifier,
        strings = strings,
        overlayStrings = sharedStrings
    )
}
