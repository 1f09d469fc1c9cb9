/*
 * Renders one step of a size flow where the user picks a bra size system and then a band size and
 * a cup size. BraSizeStepView reads its texts from the translation overlay. It reads the current
 * system, band and cup from three separate flows in braVM.state and hands them to BraSystemPicker
 * and two BraSizeGrid instances. Taps go back through selectSystem, selectBand and selectCup,
 * which write into those same flows, so the collected values change and the screen recomposes. The
 * system decides which band and cup lists SystemFilters supplies, and picking a system clears both
 * sizes, so a grid never keeps a value from another system's list.
 */
package evnotro.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.telretra.widgets.R

import app.fit.BraSize
import app.fit.SystemFilters
import app.sizing2.PossessiveFormatter
import app.sizing2.BraSystemOptions
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.BraSizeStepState
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Builds the step from a header, the system picker and a row holding the band and cup grids.
 * Nothing is held locally: every value shown comes from collected flows or the overlay, and every
 * tap is forwarded to a top-level function that writes braVM.state. The name parameter only
 * changes the two header texts. An empty string still counts as a name, because only null selects
 * the plain texts.
 */
@Composable
fun BraSizeStepView(
    braVM: BraSizeStepState,
    localization: TranslationStore,
    name: String?,
    modifier: Modifier = Modifier
) {
    // Collected as lifecycle-aware state, so the texts recompose when the overlay emits new
    // translations.
    val content by localization.overlay.collectAsStateWithLifecycle()
    // t is re-read from the latest overlay content on every recomposition, so every text below
    // follows a translation change, including the grid titles and the system labels.
    val t = content.braSize
    // The locale is used only to form the possessive of the name for the two header texts.
    val locale = localization.locale

    // System, band and cup are held in separate flows and read separately; selectSystem writes all
    // three.
    val system by braVM.state.selectedBraSystem.collectAsStateWithLifecycle()
    val chosenBand by braVM.state.selectedBandSize.collectAsStateWithLifecycle()
    val chosenCup by braVM.state.selectedCupSize.collectAsStateWithLifecycle()

    // Without a name the plain title is used; with one, every {name} placeholder becomes the
    // possessive form for the current locale.
    val titleText = if (name != null) {
        // String.replace swaps every occurrence of the placeholder. A template without {name} is
        // shown unchanged, and a template containing it twice gets the possessive twice.
        t.namedTitle.replace("{name}", PossessiveFormatter.toPossessive(name, locale))
    } else {
        t.title
    }
    val subText = if (name != null) {
        t.namedText.replace("{name}", PossessiveFormatter.toPossessive(name, locale))
    } else {
        t.text
    }

    // Scrolling is applied before the padding, so the padded area scrolls with the content.
    // spacedBy puts the 32 dp gap only between the header, the picker and the grid row, not before
    // or after them.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SpacingTokens.spacing4)
            .padding(top = SpacingTokens.spacing20),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing2),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing2),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Label(
                text = titleText,
                style = TypographyTokens.headlineLarge,
                color = ContentColors.contentPrimary
            )
            // Only the subtitle is centered and inset. The title keeps its style's default
            // alignment.
            Label(
                text = subText,
                style = TypographyTokens.titleLarge.copy(
                    textAlign = TextAlign.Center
                ),
                color = ContentColors.contentSecondary,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing4)
            )
        }

        // braVM.steps supplies the systems listed in the menu, while system is the collected value
        // shown in the header. The callback goes through selectSystem, so choosing any system,
        // even the one already shown, clears band and cup.
        BraSystemPicker(
            braSystems = braVM.steps,
            selected = system,
            options = t.options,
            onSelect = { selectSystem(braVM, it) },
            modifier = Modifier.fillMaxWidth()
        )

        // Top alignment keeps both grid titles level when the band and cup lists differ in length
        // and one grid ends up with more rows.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
            verticalAlignment = Alignment.Top
        ) {
            // Both grids take weight 1f, so band and cup each get half the row width minus the
            // gap.
            BraSizeGrid(
                title = t.bandSize,
                options = SystemFilters.bandSizes[system] ?: emptyList(),
                selected = chosenBand,
                onSelect = { selectBand(braVM, it) },
                modifier = Modifier.weight(1f)
            )
            // Both lists come from maps keyed by the current system. A system missing from a map
            // gives an empty list, and that grid then shows only its title. The chosen cup is
            // compared as a string, so a stored cup that is not in the list highlights no cell.
            BraSizeGrid(
                title = t.cupSize,
                options = SystemFilters.cupSizes[system] ?: emptyList(),
                selected = chosenCup,
                onSelect = { selectCup(braVM, it) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}

// Switching the size system clears both chosen sizes
fun selectSystem(t: BraSizeStepState, system: BraSize) {
    // The system is written first and the two sizes after it, as three separate assignments rather
    // than one update. The clearing happens even when the new system equals the one already
    // stored.
    t.state.selectedBraSystem.value = system
    // Band and cup lists are looked up per system, so a size kept from the old system may not
    // exist in the new list and would leave no cell highlighted.
    t.state.selectedBandSize.value = null
    t.state.selectedCupSize.value = null
}

/**
 * The value is stored as given, with no check that it is in the current system's band list.
 */
fun selectBand(t: BraSizeStepState, name: String) {
    t.state.selectedBandSize.value = name
}

/**
 * Like selectBand, this stores the cup as given, with no check against the current system's cup
 * list. Tapping the cup that is already highlighted writes the same value again.
 */
fun selectCup(t: BraSizeStepState, name: String) {
    t.state.selectedCupSize.value = name
}

/**
 * Shows the current system as a bordered row with a flag, a translated label and a chevron, and
 * opens a dropdown of the offered systems when tapped. Only the open flag and the measured width
 * are local state. The selected system belongs to the caller and changes only when onSelect leads
 * to a new selected value.
 */
@Composable
fun BraSystemPicker(
    braSystems: List<BraSize>,
    selected: BraSize,
    options: BraSystemOptions,
    onSelect: (BraSize) -> Unit,
    modifier: Modifier = Modifier
) {
    // The open flag lives only in this composable, so the menu starts closed each time the picker
    // enters composition, and the flag is never written to braVM.
    var expanded by remember { mutableStateOf(false) }
    // Density converts the measured pixel width into dp for the menu.
    val density = LocalDensity.current
    // Starts at 0.dp and is set once the row is first measured, so the menu width follows the
    // row's width.
    var textFieldWidth by remember { mutableStateOf(0.dp) }

    // Remembered so the same shape instance is reused by border and background on each
    // recomposition.
    val boxShape = remember { RoundedCornerShape(4.dp) }

    // The Box gives the DropdownMenu its anchor, so the menu opens relative to the header row.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // onSizeChanged comes before border and padding, so it reports the row's full outer width.
        // For example, a row 1080 px wide at density 3 gives a textFieldWidth of 360.dp. Tapping
        // the row toggles expanded, so a second tap on the header closes the menu.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .onSizeChanged { size: IntSize ->
                    with(density) { textFieldWidth = size.width.toDp() }
                }
                .border(1.dp, ColorPalette.colorCoral, boxShape)
                .background(ColorPalette.colorWhite, boxShape)
                .clickableNoRipple { expanded = !expanded }
                .padding(horizontal = SpacingTokens.spacing4),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing3),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This when has no else branch, so it must cover every BraSize value. A new system has
            // to get a branch here, in the menu's flag mapping and in both label mappings before
            // the code compiles.
            Image(
                painter = painterResource(
                    id = when (selected) {
                        BraSize.EU -> R.drawable.flag_eu
                        BraSize.US -> R.drawable.flag_us
                        BraSize.FR -> R.drawable.flag_fr
                        BraSize.IT -> R.drawable.flag_it
                        BraSize.UK -> R.drawable.flag_gb
                        BraSize.AU -> R.drawable.flag_au
                        BraSize.ES -> R.drawable.flag_es
                        BraSize.BE -> R.drawable.flag_be
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Label(
                text = when (selected) { // selected is BraSize enum
                    BraSize.EU -> options.eu
                    BraSize.US -> options.us
                    BraSize.FR -> options.fr
                    BraSize.IT -> options.it
                    BraSize.UK -> options.uk
                    BraSize.AU -> options.au
                    BraSize.ES -> options.es
                    BraSize.BE -> options.be
                },
                style = TypographyTokens.bodyLargeAlt,
                color = ContentColors.contentPrimary,
                modifier = Modifier.weight(1f)
            )
            // The chevron follows the local expanded flag and points up while the menu is open.
            Icon(
                painter = painterResource(
                    id = if (expanded) R.drawable.chevronup_16 else R.drawable.chevrondown_16
                ),
                contentDescription = null,
                tint = ColorPalette.colorMint
            )
        }

        // Before the first measurement, textFieldWidth is still 0.dp. The 1 dp vertical offset
        // places the menu just below the header's edge. Tapping outside calls onDismissRequest,
        // which only closes the menu and selects nothing.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(textFieldWidth),
            offset = DpOffset(x = 0.dp, y = 1.dp),
            shape = RoundedCornerShape(8.dp),
            containerColor = ColorPalette.colorWhite
        ) {
            // Only the systems in braVM.steps are offered, not every BraSize value, while the
            // header can show any of them.
            braSystems.forEach { system ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickableNoRipple {
                            // The menu is closed before the callback runs, so it is already shut
                            // when the new system and the cleared sizes are written.
                            expanded = false
                            // The picker never compares the tapped system with selected, so the
                            // caller decides what picking the current system again does.
                            onSelect(system)
                        }
                        .padding(horizontal = SpacingTokens.spacing4),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing3),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each menu row repeats the header's flag and label mapping for its own system
                    // value.
                    Image(
                        painter = painterResource(
                            id = when (system) {
                                BraSize.EU -> R.drawable.flag_eu
                                BraSize.US -> R.drawable.flag_us
                                BraSize.FR -> R.drawable.flag_fr
                                BraSize.IT -> R.drawable.flag_it
                                BraSize.UK -> R.drawable.flag_gb
                                BraSize.AU -> R.drawable.flag_au
                                BraSize.ES -> R.drawable.flag_es
                                BraSize.BE -> R.drawable.flag_be
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    Label(
                        text = when (system) {
                            BraSize.EU -> options.eu
                            BraSize.US -> options.us
                            BraSize.FR -> options.fr
                            BraSize.IT -> options.it
                            BraSize.UK -> options.uk
                            BraSize.AU -> options.au
                            BraSize.ES -> options.es
                            BraSize.BE -> options.be
                        },
                        style = TypographyTokens.bodyLargeTall,
                        color = ContentColors.contentPrimary
                    )
                }
            }
        }
    }
}

/**
 * Lays out a title and then the option strings as tappable cells in rows of three, each cell a
 * third of the grid's width. A cell is highlighted when its string equals selected, so a null or
 * unknown value highlights nothing and two equal option strings would both be highlighted. The
 * grid holds no state: a tap only forwards the option, and the highlight moves once selected
 * changes.
 */
@Composable
fun BraSizeGrid(
    title: String,
    options: List<String>,
    selected: String?,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val boxShape = remember { RoundedCornerShape(4.dp) }
    // The last row can be short: seven options give rows of 3, 3 and 1, and the padding below
    // fills the 1-item row with two empty cells.
    val chunkedOptions = options.chunked(3)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing2),
        horizontalAlignment = Alignment.Start
    ) {
        Label(
            text = title,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary
        )
        Column(
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing1),
            horizontalAlignment = Alignment.Start
        ) {
            // An empty option list yields no rows, which leaves only the title.
            chunkedOptions.forEach { rowOptions ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing1),
                    verticalAlignment = Alignment.Top
                ) {
                    rowOptions.forEach { option ->
                        val isSelected = option == selected
                        // The selected cell differs only by its border color, slate instead of
                        // coral. Tapping a cell that is already selected calls onSelect again.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .border(
                                    width = 1.dp,
                                    color = if (isSelected) ColorPalette.colorSlate else ColorPalette.colorCoral,
                                    shape = boxShape
                                )
                                .background(ColorPalette.colorWhite, boxShape)
                                .clickableNoRipple { onSelect(option) },
                            contentAlignment = Alignment.Center
                        ) {
                            Label(
                                text = option,
                                style = TypographyTokens.bodyLargeTall,
                                color = ContentColors.contentPrimary
                            )
                        }
                    }
                    // Pad short rows so every cell keeps a third of the width
                    repeat(3 - rowOptions.size) {
                        // Each spacer takes weight 1f like a real cell. A full row of three gives
                        // repeat(0) and adds nothing, and a row of two gets one spacer.
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
