/*
 * Shows a screen step where the user picks a shoe width from a two-column grid of tappable chips
 * under a title and body text. ShoeWidthStepView collects the view model's and localization's
 * flows, derives the width list, and passes plain values plus a select callback to
 * ShoeWidthStepContent. ShoeWidthStepContent draws the screen from those arguments alone, so each
 * recomposition reflects the latest collected state. A chip tap reports its width string back
 * through the callback, and the highlight changes only when the collected selection changes.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.NamedTitleSection
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.SizeChartViewModel
import ui.components.Label
import ui.components.clickableWithPressFeedback

/**
 * Turns the view model and localization flows into plain arguments for ShoeWidthStepContent.
 */
@Composable
fun ShoeWidthStepView(
    shoeVM: SizeChartViewModel,
    localization: TranslationStore,
    customName: String?,
    modifier: Modifier = Modifier,
) {
    // Each collected value triggers recomposition when its flow emits, and collection pauses while
    // the lifecycle is below the started state.
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    val charts by shoeVM.charts.collectAsStateWithLifecycle()
    val category by shoeVM.state.warning.collectAsStateWithLifecycle()
    val brand by shoeVM.state.selectedShoeBrand.collectAsStateWithLifecycle()
    val selectedWidth by shoeVM.state.status.collectAsStateWithLifecycle()

    // Recomputed only when charts or category changes; sizesForCategory takes no arguments, so
    // these two keys alone decide when the list is rebuilt, and a brand or selection change reuses
    // the cached list.
    val widths = remember(charts, category) { shoeVM.sizesForCategory() }

    // Tapping a width chip selects that width through SelectWidthReference.
    ShoeWidthStepContent(
        brandName = brand?.name.orEmpty(),
        widths = widths,
        selectedWidth = selectedWidth,
        onSelectWidth = SelectWidthReference(shoeVM),
        modifier = modifier,
        strings = overlay.shoes.size.width,
        customName = customName,
    )
}

/**
 * Keeps no state of its own except scroll position; without explicit strings it falls back to
 * SizeStrings.appStrings.
 */
@Composable
fun ShoeWidthStepContent(
    brandName: String,
    widths: List<String>,
    selectedWidth: String?,
    onSelectWidth: (String) -> Unit,
    modifier: Modifier = Modifier,
    strings: NamedTitleSection = SizeStrings.appStrings.shoes.size.width,
    customName: String? = null,
) {
    // Any non-null customName, even an empty one, picks the named variant. Only the text is used
    // to choose, never inserted. The literal "{brand}" token is then replaced, so a template
    // "{brand} widths" with a null brand becomes " widths".
    val title = (if (customName != null) strings.namedTitle else strings.title)
        .replace("{brand}", brandName)
    // The body gets no "{brand}" substitution, unlike the title.
    val body = if (customName != null) strings.namedText else strings.text
    // One shape instance is shared by each chip's border and background so their corners match.
    val chipShape = RoundedCornerShape(4.dp)

    // Background comes before verticalScroll so it fills the viewport, and the paddings come after
    // it so they scroll with the content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This bottom padding adds to the outer 32 spacing, widening the gap between header and
        // grid.
        Column(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Label(
                text = title,
                style = TypographyTokens.titleLarge,
                color = ContentColors.contentPrimary,
            )
            Label(
                text = body,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16),
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Splits widths into rows of two, e.g. five widths give [a,b], [c,d], [e]; an empty
            // list draws no rows.
            widths.chunked(2).forEach { rowWidths ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Selection is plain string equality, so a null selectedWidth highlights
                    // nothing and duplicate entries are both highlighted.
                    rowWidths.forEach { width ->
                        val isSelected = width == selectedWidth

                        // weight(1f) gives each chip half the row, and the border turns slate when
                        // selected, coral otherwise.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .height(48.dp)
                                .clickableWithPressFeedback { onSelectWidth(width) }
                                .border(
                                    width = 1.dp,
                                    color = if (isSelected) ColorPalette.colorSlate else ColorPalette.colorCoral,
                                    shape = chipShape,
                                )
                                .background(ColorPalette.colorWhite, chipShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The label receives the selection flag so its text styling can follow
                            // the chip state.
                            SelectableChipLabel(width, isSelected)
                        }
                    }

                    // Empty cells keep the chips of an incomplete last row at the same width
                    repeat(2 - rowWidths.size) {
                        // Because chunked(2) yields rows of one or two, this runs once for a
                        // single-item row and never for a full one.
                        Box(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
