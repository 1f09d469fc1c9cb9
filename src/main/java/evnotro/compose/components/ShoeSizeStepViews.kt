/*
 * Renders the shoe-size step of a sizing flow: a title and body, a size-system picker, an optional
 * category dropdown and a four-column grid of sizes. ShoeSizeStepView collects the view model's
 * flows and derives the category, system and size lists. It then hands plain values and callbacks
 * to the stateless ShoeSizeStepContent. That composable lays out ShoeSystemPicker and
 * ShoeSizeGrid, and every user choice goes back to the view model through the selectSystem,
 * selectCategory and selectSize references, never through local state.
 */
package evnotro.compose.components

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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.telretra.widgets.R

import app.fit.ShoeChartSize
import app.fit.SizeSystem
import app.sizing.SizeChartHelper
import app.sizing2.SizeItem
import app.sizing2.SizeStrings
import app.sizing2.SystemOptions
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.SizeChartViewModel
import ui.components.DropdownInput
import ui.components.Label
import ui.components.Spinner
import ui.components.clickableNoRipple
import ui.components.clickableWithPressFeedback

/**
 * Bridges the view model to the stateless content; each collected flow triggers recomposition when
 * it emits, and the three derived lists are recomputed from the view model's current values rather
 * than from the collected snapshots.
 */
@Composable
fun ShoeSizeStepView(
    shoeVM: SizeChartViewModel,
    localization: TranslationStore,
    nameOverride: String?,
    modifier: Modifier = Modifier,
) {
    // The overlay supplies the localized strings; its shoes.size item is what the content uses for
    // every title, label and option name.
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    val charts by shoeVM.charts.collectAsStateWithLifecycle()
    val loading by shoeVM.loading.collectAsStateWithLifecycle()
    val brand by shoeVM.state.selectedShoeBrand.collectAsStateWithLifecycle()
    val selectedCategory by shoeVM.state.warning.collectAsStateWithLifecycle()
    val selectedSystem by shoeVM.state.unit.collectAsStateWithLifecycle()
    val selectedSize by shoeVM.state.hint.collectAsStateWithLifecycle()
    val categoryKey by shoeVM.state.status.collectAsStateWithLifecycle()

    // Any change to charts or to one of the four selection states invalidates the cached list, so
    // the derived lists always reflect the latest selection combination.
    val displayCategories = remember(charts, selectedCategory, selectedSystem, selectedSize, categoryKey) {
        shoeVM.availableCategories()
    }
    val availableSystems = remember(charts, selectedCategory, selectedSystem, selectedSize, categoryKey) {
        // With no resolvable category there is nothing to look up, so the picker receives an empty
        // list instead of failing.
        val cat = shoeVM.resolveDisplayCategory() ?: return@remember emptyList()
        SizeChartHelper.findSystems(cat, shoeVM.mutableCharts.value)
    }
    val sizeOptions = remember(charts, selectedCategory, selectedSystem, selectedSize, categoryKey) {
        val cat = shoeVM.resolveDisplayCategory() ?: return@remember emptyList()
        // The lookup combines charts, category, status, unit and hint as read from the view model
        // at computation time; a null result from the helper becomes an empty grid.
        SizeChartHelper.getSizesForSystem(
            shoeVM.mutableCharts.value,
            cat,
            shoeVM.state.status.value,
            shoeVM.state.unit.value,
            shoeVM.state.hint.value,
        ) ?: emptyList()
    }

    ShoeSizeStepContent(
        brandName = brand?.name ?: "",
        displayCategories = displayCategories,
        availableSystems = availableSystems,
        sizeOptions = sizeOptions,
        selectedCategory = selectedCategory,
        selectedSystem = selectedSystem,
        selectedSize = selectedSize,
        onSelectSystem = shoeVM::selectSystem,
        onSelectCategory = shoeVM::selectCategory,
        onSelectSize = shoeVM::selectSize,
        modifier = modifier,
        loading = loading,
        sizeItem = overlay.shoes.size,
        nameOverride = nameOverride,
    )
}

/**
 * Takes only plain values and callbacks, so it can be composed without a view model; sizeItem
 * defaults to the app's built-in strings when no translation overlay is passed.
 */
@Composable
fun ShoeSizeStepContent(
    brandName: String,
    displayCategories: List<String>,
    availableSystems: List<SizeSystem>,
    sizeOptions: List<ShoeChartSize>,
    selectedCategory: String?,
    selectedSystem: SizeSystem,
    selectedSize: String?,
    onSelectSystem: (SizeSystem) -> Unit,
    onSelectCategory: (String) -> Unit,
    onSelectSize: (String) -> Unit,
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    sizeItem: SizeItem = SizeStrings.appStrings.shoes.size,
    nameOverride: String? = null,
) {
    // A non-null nameOverride picks the named template variants; in both cases the {brand}
    // placeholder is replaced with brandName, so a title template "{brand} sizes" with brand "B"
    // becomes "B sizes".
    val headerTitle = if (nameOverride != null) {
        sizeItem.namedTitle.replace("{brand}", brandName)
    } else {
        sizeItem.title.replace("{brand}", brandName)
    }
    val body = if (nameOverride != null) sizeItem.namedText else sizeItem.text

    // Background is applied before verticalScroll so it covers the whole viewport, while the
    // paddings come after it so they scroll together with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.backgroundPage)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Label(text = headerTitle, style = TypographyTokens.titleLarge, color = ContentColors.contentPrimary)
            Label(
                text = body,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16),
            )
        }

        // While loading, the spinner replaces both the picker row and the size grid; the header
        // stays visible.
        if (loading) {
            Spinner(Modifier.padding(top = SpacingTokens.spacing32))
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
                verticalAlignment = Alignment.Top,
            ) {
                ShoeSystemPicker(
                    systems = availableSystems,
                    selected = selectedSystem,
                    systemOptions = sizeItem.system,
                    onSelect = onSelectSystem,
                    modifier = Modifier.weight(1f),
                )
                // The category dropdown appears only with two or more categories; otherwise the
                // system picker is the only weighted child and takes the full row width.
                if (displayCategories.size > 1) {
                    // Because this state is remembered inside the if, it is dropped whenever the
                    // dropdown leaves composition, so the menu reopens closed after the category
                    // list shrinks and grows again.
                    var expanded by remember { mutableStateOf(false) }
                    val categoryItem = sizeItem.category
                    // Known category keys map to localized labels and any other key is shown as
                    // is; the list keeps the same order as displayCategories so an index selected
                    // in the dropdown maps straight back to the raw key.
                    val localizedCategories = displayCategories.map { cat ->
                        when (cat) {
                            "men" -> categoryItem.men
                            "women" -> categoryItem.women
                            "kids" -> categoryItem.kids
                            "unisex" -> categoryItem.unisex
                            else -> cat
                        }
                    }
                    // indexOf returns -1 when selectedCategory is null or not in the list; takeIf
                    // turns that into null so no option is marked selected.
                    val selectedIndex = displayCategories.indexOf(selectedCategory)
                        .takeIf { it >= 0 }
                    DropdownInput(
                        hint = sizeItem.categoryLabel,
                        options = localizedCategories,
                        selectedIndex = selectedIndex,
                        isOpen = expanded,
                        onIsOpenChange = { expanded = it },
                        onSelect = { index -> onSelectCategory(displayCategories[index]) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }

            ShoeSizeGrid(
                sizes = sizeOptions,
                selectedSize = selectedSize,
                onSelectSize = onSelectSize,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * A bordered trigger row that toggles a dropdown of size systems; the menu width is tied to the
 * measured trigger width so both line up.
 */
@Composable
fun ShoeSystemPicker(
    systems: List<SizeSystem>,
    selected: SizeSystem,
    systemOptions: SystemOptions,
    onSelect: (SizeSystem) -> Unit,
    modifier: Modifier = Modifier,
) {
    var expanded by remember { mutableStateOf(false) }
    val density = LocalDensity.current
    // Starts at 0.dp and is updated after the first layout pass, so the menu width matches the
    // trigger from then on.
    var pickerWidth by remember { mutableStateOf(0.dp) }
    val shape = remember { RoundedCornerShape(4.dp) }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // onSizeChanged sits before padding and measures the full row, and the click handler
        // covers the whole 48dp area because padding is applied after it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .onSizeChanged { pickerWidth = with(density) { it.width.toDp() } }
                .border(1.dp, ColorPalette.colorCoral, shape)
                .background(color = ColorPalette.backgroundPage, shape = shape)
                .clickableNoRipple { expanded = !expanded }
                .padding(horizontal = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each when over SizeSystem is used as an expression and must be exhaustive, so adding
            // a system requires updating all four flag and label mappings in this function or the
            // code will not compile.
            androidx.compose.foundation.Image(
                painter = painterResource(
                    when (selected) {
                        SizeSystem.US -> R.drawable.flag_us
                        SizeSystem.EU -> R.drawable.flag_eu
                        SizeSystem.UK -> R.drawable.flag_gb
                        SizeSystem.JP -> R.drawable.flag_jp
                    },
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
            Label(
                text = when (selected) {
                    SizeSystem.US -> systemOptions.us
                    SizeSystem.EU -> systemOptions.eu
                    SizeSystem.UK -> systemOptions.uk
                    SizeSystem.JP -> systemOptions.jp
                },
                style = TypographyTokens.bodyLargeAlt,
                color = ContentColors.contentPrimary,
                modifier = Modifier.weight(1f),
            )
            // The chevron points up while the menu is open and down while it is closed.
            Icon(
                painter = painterResource(
                    if (expanded) R.drawable.chevronup_16 else R.drawable.chevrondown_16,
                ),
                contentDescription = null,
                tint = ColorPalette.colorMint,
            )
        }

        // The menu is anchored to the surrounding Box, opens 1dp below the trigger, and closes on
        // an outside tap through onDismissRequest.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(pickerWidth),
            offset = DpOffset(0.dp, 1.dp),
            shape = RoundedCornerShape(8.dp),
            containerColor = ColorPalette.backgroundPage,
        ) {
            // Every available system is listed, including the one already selected; picking it
            // again still calls onSelect.
            systems.forEach { system ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .clickableNoRipple {
                            // The menu is closed before the selection is reported, so it is
                            // already hidden when the callback updates the view model.
                            expanded = false
                            onSelect(system)
                        }
                        .padding(horizontal = SpacingTokens.spacing12),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    androidx.compose.foundation.Image(
                        painter = painterResource(
                            when (system) {
                                SizeSystem.US -> R.drawable.flag_us
                                SizeSystem.EU -> R.drawable.flag_eu
                                SizeSystem.UK -> R.drawable.flag_gb
                                SizeSystem.JP -> R.drawable.flag_jp
                            },
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                    Label(
                        text = when (system) {
                            SizeSystem.US -> systemOptions.us
                            SizeSystem.EU -> systemOptions.eu
                            SizeSystem.UK -> systemOptions.uk
                            SizeSystem.JP -> systemOptions.jp
                        },
                        style = TypographyTokens.bodyLargeTall,
                        color = ContentColors.contentPrimary,
                    )
                }
            }
        }
    }
}

/**
 * Lays sizes out in rows of four equally weighted cells; a cell is highlighted when its id equals
 * selectedSize, and a null selectedSize highlights none.
 */
@Composable
fun ShoeSizeGrid(
    sizes: List<ShoeChartSize>,
    selectedSize: String?,
    onSelectSize: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = remember { RoundedCornerShape(4.dp) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(4) splits the list into rows, so ten sizes give rows of 4, 4 and 2; an empty
        // list draws no rows.
        sizes.chunked(4).forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                verticalAlignment = Alignment.Top,
            ) {
                row.forEach { size ->
                    val isSelected = size.id == selectedSize
                    // The click handler comes before border and background so the press feedback
                    // spans the whole cell; the border turns slate for the selected size and coral
                    // for the rest.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .clickableWithPressFeedback { onSelectSize(size.id) }
                            .border(
                                1.dp,
                                if (isSelected) ColorPalette.colorSlate else ColorPalette.colorCoral,
                                shape,
                            )
                            .background(color = ColorPalette.backgroundPage, shape = shape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The visible text is the size's value, while taps report its id, so the
                        // two may differ.
                        SelectableChipLabel(text = size.value, selected = isSelected)
                    }
                }
                // Fill the last row with empty cells so it keeps a four-column layout
                repeat(4 - row.size) {
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
