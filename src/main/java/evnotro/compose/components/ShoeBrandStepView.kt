/*
 * Builds the brand-picking step of a shoe size flow in Compose. ShoeBrandStepView collects brands,
 * the selected brand, picked categories and localized strings from the view model and translation
 * store as state, derives at most five chip brands, and passes plain values and callbacks to
 * ShoeBrandStepContent. The content keeps the search text and search-active flag locally and
 * reports activation changes upward. While search is inactive it shows the chips and an optional
 * "more" chip; while active it shows a filtered, sorted suggestion list. Picking a suggestion
 * closes the search before the pick and done callbacks run.
 */
package evnotro.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import app.fit.FootwearBrand
import app.sizing2.SizeStrings
import app.sizing2.Brand
import app.sizing2.TranslationStore
import ui.components.InputField
import ui.components.Label
import ui.components.clickableWithPressFeedback
import ui.components.clickableNoRipple
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.SizeChartViewModel

/**
 * Brand step of the shoe size finder, wired to [shoeVM] and the strings of [localization].
 * [selectedName] fills the subtitle's `{name}` placeholder; null shows the plain text.
 * Brands in [excluded] are never promoted into the chip row.
 */
@Composable
fun ShoeBrandStepView(
    shoeVM: SizeChartViewModel,
    localization: TranslationStore,
    selectedName: String?,
    modifier: Modifier = Modifier,
    excluded: Set<Int> = emptySet(),
    onDone: (() -> Unit)? = null,
) {
    // Each collected flow recomposes this function when it emits, and collection pauses while the
    // lifecycle is below started.
    val strings by localization.overlay.collectAsStateWithLifecycle()
    val brands by shoeVM.brands.collectAsStateWithLifecycle()
    val selected by shoeVM.state.selectedShoeBrand.collectAsStateWithLifecycle()
    val categories by shoeVM.pickedBrands.collectAsStateWithLifecycle()
    // Up to five chips: categories first, then the current selections, then the rest;
    // excluded ids and duplicates are skipped.
    val chipBrands = remember(brands, categories, shoeVM.selections, excluded) {
        // The size check comes before the filters, so the loop stops once five chips exist.
        // Example: categories [A, B], selections resolving to [B, C], brands [A, B, C, D, E, F,
        // G], excluded {D} gives A, B, C, E, F.
        buildList<FootwearBrand> {
            for (b in (categories + shoeVM.findBrandsByName(shoeVM.selections) + brands)) {
                if (size >= 5) break
                if (b.id in excluded) continue
                if (any { it.id == b.id }) continue
                add(b)
            }
        }
    }
    // Preselect the first chip while nothing is selected.
    LaunchedEffect(chipBrands, selected) {
        // Because the effect restarts when selected changes, it does nothing once a brand is
        // selected, and an empty chip list leaves the selection null.
        if (selected == null) chipBrands.firstOrNull()?.let(shoeVM::selectBrand)
    }
    // Chip taps go to selectBrand and suggestion taps to onBrandPicked, so the view model can tell
    // the two paths apart.
    ShoeBrandStepContent(
        brands = brands,
        chipBrands = chipBrands,
        selectedId = selected?.id,
        onSelectBrand = shoeVM::selectBrand,
        onSearchActiveChange = shoeVM::setSearchActive,
        modifier = modifier,
        excluded = excluded,
        brandStrings = strings.shoes.brand,
        searchLabel = strings.actions.cancel,
        selectedName = selectedName,
        onBrandPicked = shoeVM::onBrandPicked,
        onDone = onDone,
    )
}

/**
 * Brand step content: title, search field, and either the brand chips or, while the
 * search is active, the filtered suggestion list.
 * [onSelectBrand] fires on a chip tap, [onBrandPicked] on a suggestion tap.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun ShoeBrandStepContent(
    brands: List<FootwearBrand>,
    chipBrands: List<FootwearBrand>,
    selectedId: Int?,
    onSelectBrand: (FootwearBrand) -> Unit,
    onSearchActiveChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    /** Brand ids that are not counted towards the "more" chip. */
    excluded: Set<Int> = emptySet(),
    brandStrings: Brand = SizeStrings.appStrings.shoes.brand,
    /** Label of the control that closes the search. */
    searchLabel: String = SizeStrings.appStrings.actions.cancel,
    /** Substituted into [Brand.namedText]'s `{name}` placeholder; null shows [Brand.text]. */
    selectedName: String? = null,
    onBrandPicked: (FootwearBrand) -> Unit = onSelectBrand,
    /** Fired after [onBrandPicked] when a suggestion is picked. */
    onDone: (() -> Unit)? = null,
) {
    val focusManager = LocalFocusManager.current
    // The requester is shared by the input field and the "more" chip, letting the chip move focus
    // into the field.
    val requester = remember { FocusRequester() }
    // Both values use remember, not rememberSaveable, so they reset to empty and inactive when
    // this content leaves composition.
    var searchText by remember { mutableStateOf("") }
    var searchActive by remember { mutableStateOf(false) }

    // Clearing focus matters because the focus listener only reacts to gaining focus. If the field
    // kept focus, the next tap would not report a focus change and the search would not reopen.
    val closeSearch: () -> Unit = {
        searchText = ""
        focusManager.clearFocus()
        searchActive = false
        onSearchActiveChange(false)
    }

    // Reset the search-active flag when this step leaves composition.
    DisposableEffect(Unit) { onDispose { onSearchActiveChange(false) } }

    // Every occurrence of the placeholder is replaced. An empty but non-null name still takes the
    // named text, which then shows the placeholder removed.
    val text = if (selectedName != null)
        brandStrings.namedText.replace("{name}", selectedName)
    else
        brandStrings.text
    // A query of " al " trims to "al" and keeps "Alba" and "Royal" in any letter case. A blank
    // query keeps every brand, including excluded ones. The list is recomputed only when the
    // brands or the raw text change.
    val filtered = remember(brands, searchText) {
        val query = searchText.trim()
        brands
            .filter { query.isEmpty() || it.name.contains(query, ignoreCase = true) }
            .sortedWith(BrandNameComparator())
    }
    // The "more" chip appears once more than five brands remain selectable.
    val overLimit = remember(brands, excluded) { brands.count { it.id !in excluded } > 5 }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.sectionSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Label(
                text = brandStrings.title,
                style = TypographyTokens.titleLarge,
                color = ContentColors.contentPrimary,
            )
            Label(
                text = text,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16),
            )
        }
        // Weight gives this column all height left under the header, which bounds the scrolling
        // chip row and the lazy list below.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
            horizontalAlignment = Alignment.Start,
        ) {
            // Keep the input mounted - only its trailing cancel control appears/disappears.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Losing focus does not set searchActive back to false. Only closeSearch ends the
                // search.
                InputField(
                    hint = brandStrings.search.title,
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier
                        .weight(1f)
                        .onFocusChanged { state ->
                            if (state.hasFocus) {
                                searchActive = true
                                onSearchActiveChange(true)
                            }
                        },
                    requester = requester,
                    leadingIcon = painterResource(R.drawable.search_16),
                    trailingIcon = if (searchText.isNotEmpty()) painterResource(R.drawable.close_12) else null,
                    trailingIconTint = ColorPalette.colorMint,
                    onTrailingClick = { searchText = "" },
                )
                // Showing and hiding both animate opacity and width together over 250 ms, so the
                // input field widens or narrows smoothly beside the control.
                AnimatedVisibility(
                    visible = searchActive,
                    enter =
                        fadeIn(tween(250, easing = EaseInOut)) +
                                expandHorizontally(tween(250, easing = EaseInOut)),
                    exit =
                        fadeOut(tween(250, easing = EaseInOut)) +
                                shrinkHorizontally(tween(250, easing = EaseInOut))
                ) {
                    // The 44 dp minimum height keeps the text-only control at a usable touch size.
                    Box(
                        modifier =
                            Modifier
                                .padding(start = SpacingTokens.spacing16)
                                .heightIn(min = 44.dp)
                                .clickableNoRipple(onClick = closeSearch),
                        contentAlignment = Alignment.Center
                    ) {
                        Label(
                            text = searchLabel,
                            style = TypographyTokens.bodyLarge,
                            color = ContentColors.contentPrimary,
                        )
                    }
                }
            }
            // The flag chooses which body is composed, so the chips and the suggestion list are
            // never shown together.
            if (searchActive) {
                // The click first closes the search and then calls onBrandPicked, which defaults
                // to onSelectBrand, and then onDone if one is given.
                BrandSuggestionList(
                    brands = filtered,
                    excluded = excluded,
                    onBrandClick = { brand ->
                        closeSearch()
                        onBrandPicked(brand)
                        onDone?.invoke()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                )
            } else {
                // The vertical scroll lets chips that wrap onto many rows stay reachable within
                // the weighted column.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .nestedScroll(NestedScrollFilter.instance)
                        .verticalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                ) {
                    for (b in chipBrands) {
                        BrandChip(
                            label = b.name,
                            selected = b.id == selectedId,
                            onClick = { onSelectBrand(b) },
                        )
                    }
                    if (overLimit) {
                        // Focusing the search field opens the suggestion list.
                        MoreChip(
                            label = brandStrings.more,
                            onClick = { requester.requestFocus() },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws a 40 dp brand chip whose border uses the primary color only when selected. The clickable
 * modifier comes before the border and padding, so the whole rounded area responds to taps.
 */
@Composable
private fun BrandChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembering the shape lets the border and the background share one instance across
    // recompositions.
    val shape = remember { RoundedCornerShape(4.dp) }
    Box(
        modifier = modifier
            .height(40.dp)
            .clickableWithPressFeedback(onClick = onClick)
            .border(1.dp, if (selected) ColorPalette.colorPrimary else ColorPalette.colorBorder, shape)
            .background(ColorPalette.colorWhite, shape)
            .padding(horizontal = SpacingTokens.spacing16),
        contentAlignment = Alignment.Center,
    ) {
        SelectableChipLabel(text = label, selected = selected)
    }
}

/**
 * Draws the "more" chip in the same frame as a brand chip, with the border color fixed, a plus
 * icon and a single-line label. It has no selected state, so it always looks the same.
 */
@Composable
private fun MoreChip(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = remember { RoundedCornerShape(4.dp) }
    Row(
        modifier = modifier
            .height(40.dp)
            .clickableWithPressFeedback(onClick = onClick)
            .border(1.dp, ColorPalette.colorBorder, shape)
            .background(ColorPalette.colorWhite, shape)
            .padding(horizontal = SpacingTokens.spacing16),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null content description marks the icon as decorative, leaving the label as the only
        // accessible text.
        Icon(
            painter = painterResource(R.drawable.plus_12),
            contentDescription = null,
            tint = ColorPalette.colorPrimary,
        )
        Label(
            text = label,
            style = TypographyTokens.labelMedium,
            color = ContentColors.contentPrimary,
            maxLines = 1,
        )
    }
}

/**
 * Renders suggestions lazily, so only visible rows are composed. Each row is keyed by brand id,
 * and LazyColumn rejects duplicate keys, so the ids in brands must be unique.
 */
@Composable
internal fun BrandSuggestionList(
    brands: List<FootwearBrand>,
    excluded: Set<Int>,
    onBrandClick: (FootwearBrand) -> Unit,
    modifier: Modifier = Modifier,
) {
    LazyColumn(
        modifier = modifier
            .nestedScroll(NestedScrollFilter.instance)
            .background(ColorPalette.colorWhite),
    ) {
        // Each item receives the whole list, its index and the item scope rather than just its
        // brand.
        itemsIndexed(brands, key = { _, brand -> brand.id }) { index, brand ->
            // Excluded brands are listed without a click action.
            FootwearBrandItem(brands, excluded, onBrandClick, this, index)
        }
    }
}
