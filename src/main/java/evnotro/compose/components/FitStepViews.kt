/*
 * Renders one step of a fit-preference flow: a heading, one or two sliders and an explanation box,
 * all worded from the translation overlay. FitStepView collects the overlay, the product category
 * from FitStepState and the two slider values held in FitPreferenceState. Each slider change goes
 * through setFirstValue or setSecondValue straight back into those shared values, and the
 * collected state then recomposes the view. labelForValue turns a slider position into the text of
 * a mark, which FitSliderRow passes to the slider as its tooltip.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.ProductCategory
import app.sizing.FitPreferenceState
import app.sizing2.Mark
import app.sizing2.PossessiveFormatter
import app.sizing2.Slider
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.FitStepState
import ui.components.Label

@Composable
internal fun FitStepView(
    fit: FitPreferenceState,
    fitVM: FitStepState,
    localization: TranslationStore,
    name: String?,
    modifier: Modifier = Modifier,
) {
    // Reading .value during composition ties the copy to the overlay state, so changing the
    // language recomposes the step with new text.
    val copy = localization.overlay.collectAsStateWithLifecycle().value.fit
    val locale = localization.locale
    val productCategory by fitVM.flow.collectAsStateWithLifecycle()
    val garmentFitValue by fit.garmentFitValue.collectAsStateWithLifecycle()
    val garmentLengthValue by fit.garmentLengthValue.collectAsStateWithLifecycle()

    val title = if (name != null) copy.namedTitle else copy.title

    // When a name is given, the {name} placeholder in the named text is replaced by the locale's
    // possessive form of that name; otherwise the plain text is used.
    val subtitle = if (name != null) {
        copy.namedText.replace("{name}", PossessiveFormatter.toPossessive(name, locale))
    } else {
        copy.text
    }

    val explanation = if (productCategory == ProductCategory.Tops) {
        copy.explanations.tops
    } else {
        copy.explanations.default
    }

    // FullBody items show only the garment-fit slider. garmentLengthValue is still collected, but
    // nothing here edits it while the slider is hidden.
    val showSecondSlider = productCategory != ProductCategory.FullBody

    // Container colors
    val containerBg = ColorPalette.colorWhite

    // The background is applied before verticalScroll, so it fills the visible area. The padding
    // comes after it, so it sits inside the scrolled content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = containerBg)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SpacingTokens.spacing16)
            .padding(top = SpacingTokens.spacing24)
            .padding(bottom = SpacingTokens.spacing32 + SpacingTokens.spacing8),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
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
                text = subtitle,
                modifier = Modifier.padding(
                    horizontal = SpacingTokens.spacing16,
                ),
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
            )
        }

        // The content description is recomputed from the current value on each recomposition, so
        // the tooltip follows the thumb.
        FitSliderRow(
            slider = copy.options.garmentFit,
            value = garmentFitValue,
            onValueChange = { setFirstValue(fit, it) },
            contentDescription = labelForValue(garmentFitValue, copy.options.garmentFit.marks),
        )

        if (showSecondSlider) {
            FitSliderRow(
                slider = copy.options.garmentLength,
                value = garmentLengthValue,
                onValueChange = { setSecondValue(fit, it) },
                contentDescription = labelForValue(garmentLengthValue, copy.options.garmentLength.marks),
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(ColorPalette.colorLilac)
                .padding(SpacingTokens.spacing16),
            contentAlignment = Alignment.Center,
        ) {
            Label(
                text = explanation,
                style = TypographyTokens.bodyMedium.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentPrimary,
            )
        }
    }
}

@Composable
private fun FitSliderRow(
    slider: Slider,
    value: Int,
    onValueChange: (Int) -> Unit,
    contentDescription: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val sliderSpacing = SpacingTokens.spacing4
        val rowSpacing = SpacingTokens.spacing8

        Label(
            text = slider.label,
            style = TypographyTokens.titleMedium,
            color = ContentColors.contentPrimary,
            modifier = Modifier.padding(bottom = rowSpacing),
        )

        // slider.label is passed positionally as the third argument, and the tooltip carries the
        // mark text chosen by labelForValue.
        FitSlider(
            value = value,
            onValueChange = onValueChange,
            slider.label,
            tooltip = contentDescription,
            modifier = Modifier.padding(bottom = sliderSpacing),
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Every mark label gets an equal weight, so the row splits into equal columns. The
            // first label is aligned to the start and the last to the end, so they sit under the
            // slider's ends. With a single mark, the index-0 branch wins and it aligns to the
            // start.
            slider.marks.forEachIndexed { index, mark ->
                val align = when {
                    index == 0 -> TextAlign.Start
                    index == slider.marks.lastIndex -> TextAlign.End
                    else -> TextAlign.Center
                }

                Label(
                    text = mark.text,
                    modifier = Modifier.weight(1f),
                    style = TypographyTokens.bodyMedium.copy(textAlign = align),
                    color = ContentColors.contentSecondary,
                )
            }
        }
    }
}

/**
 * Maps a slider value onto the first three marks by fixed thresholds. Values near the ends use a
 * mark's plain text, and values between an end and the middle prefer the adjusted text. For
 * example, 10 gives marks[0].text, 30 gives marks[0].adjusted (or its text if adjusted is null),
 * 50 gives marks[1].text, 70 gives marks[2].adjusted, and 90 gives marks[2].text. Any marks beyond
 * the third are never chosen.
 */
private fun labelForValue(value: Int, marks: List<Mark>): String = when {
    // With fewer than three marks, the indexed branches below would go out of range. The first
    // mark's text is used instead, or an empty string when the list is empty.
    marks.size < 3 -> marks.firstOrNull()?.text ?: ""
    value < 20 -> marks[0].text
    value < 45 -> marks[0].adjusted ?: marks[0].text
    value < 55 -> marks[1].text
    value < 80 -> marks[2].adjusted ?: marks[2].text
    else -> marks[2].text
}

/**
 * This writes straight into the shared state. The row re-reads it through the collected garmentFitValue.
 */
private fun setFirstValue(fit: FitPreferenceState, value: Int) {
    fit.garmentFitValue.value = value
}

/**
 * Mirrors setFirstValue for the length slider, writing into garmentLengthValue so the second row
 * re-reads it on recomposition.
 */
private fun setSecondValue(fit: FitPreferenceState, value: Int) {
    fit.garmentLengthValue.value = value
}
