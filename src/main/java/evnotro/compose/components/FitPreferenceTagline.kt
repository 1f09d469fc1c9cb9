/*
 * Builds a centered, tappable line of text: a localized tagline in mint followed by an underlined
 * phrase that sums up the current garment fit and length values. It collects the translation
 * overlay, the selected product category and both fit values with lifecycle awareness, so any new
 * emission recomposes and recomputes the phrase. Each value maps to the first or third mark of its
 * localized option list, and the two labels are then joined, used alone or replaced by a fallback.
 * Tapping anywhere on the text calls onNavigate.
 */
package evnotro.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.ProductCategory
import app.sizing.FitPreferenceState
import app.sizing2.TranslationStore
import valsarel.FitStepState
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

@Composable
fun FitPreferenceTagline(
    fit: FitPreferenceState,
    fitVM: FitStepState,
    localization: TranslationStore,
    onNavigate: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept as a State and read through value, so the options and the tagline both come from the
    // overlay that is current at this composition.
    val localizedState = localization.overlay.collectAsStateWithLifecycle()
    val fitPreference = localizedState.value.fit.options
    val selectedCategory by fitVM.flow.collectAsStateWithLifecycle()
    val garmentFitValue by fit.garmentFitValue.collectAsStateWithLifecycle()
    val garmentLengthValue by fit.garmentLengthValue.collectAsStateWithLifecycle()

    // Below 45 picks the first option, above 55 the third; in between gives no label.
    val fitLabel = if (fitPreference.garmentFit.marks.size >= 3) {
        // The size check guards the read at index 2, so with fewer than three marks there is never
        // a fit label.
        when {
            garmentFitValue < 45 -> fitPreference.garmentFit.marks[0].text
            garmentFitValue > 55 -> fitPreference.garmentFit.marks[2].text
            else -> null
        }
    } else null

    // For ProductCategory.FullBody no length label is ever made, whatever the length value is.
    val lengthLabel = if (selectedCategory != ProductCategory.FullBody && fitPreference.garmentLength.marks.size >= 3) {
        when {
            garmentLengthValue < 45 -> fitPreference.garmentLength.marks[0].text
            garmentLengthValue > 55 -> fitPreference.garmentLength.marks[2].text
            else -> null
        }
    } else null

    // Example: garmentFitValue 40 and garmentLengthValue 60 give "fit option 0 & length option 2". With no label,
    // the middle fit option is shown, or an empty phrase if there are fewer than two options.
    val phrase = when {
        // When both labels exist, the fit label always comes first.
        fitLabel != null && lengthLabel != null -> "$fitLabel & $lengthLabel"
        fitLabel != null -> fitLabel
        lengthLabel != null -> lengthLabel
        else -> fitPreference.garmentFit.marks.getOrNull(1)?.text ?: ""
    }

    // Remembered so one source survives recomposition; because indication is null, taps show no
    // visual indication.
    val interactionSource = remember { MutableInteractionSource() }

    // The tagline and its ": " get only a color, while the phrase is colored and underlined.
    val annotated = buildAnnotatedString {
        withStyle(SpanStyle(color = ColorPalette.colorMint)) {
            append("${localizedState.value.fit.tagline}: ")
        }
        withStyle(
            SpanStyle(
                color = ColorPalette.colorSlate,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(phrase)
        }
    }

    // The whole text is clickable, not just the underlined phrase, and clickable comes before
    // padding, so the padded area is part of the tap target.
    Text(
        text = annotated,
        modifier = modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onNavigate,
            )
            .padding(SpacingTokens.spacing4),
        style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center)
    )
}
