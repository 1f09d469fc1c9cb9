/*
 * Renders the empty-result page from a translation overlay collected as lifecycle-aware state, so
 * a new overlay recomposes the page with new strings. The explanation text is resolved first from
 * the reason, the consumer group and the optional fit name. It is then laid out below a centered
 * title block, and two equal-weight spacers keep that block in the middle of the free height.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fit.NoSizeReason
import app.sizing2.PossessiveFormatter
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

/**
 * Page shown when no sizes can be offered: a title and a text, and below them an explanation
 * chosen by [reason] that names the consumer group's age range or the fit's name. `NONE`
 * shows no explanation.
 */
@Composable
fun NoSizePageView(
    reason: NoSizeReason,
    localization: TranslationStore,
    fitName: String?,
    consumerGroup: String,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so updates pause while the owner is below the started
    // state and resume afterwards.
    val overlay by localization.overlay.collectAsStateWithLifecycle()
    val ui = overlay.noSizePage
    val locale = localization.locale

    val explanation: String? = when (reason) {
        NoSizeReason.NO_SIZES, NoSizeReason.INVALID_SIZE -> {
            // Only the three listed groups get their own range; any other value falls back to the
            // last one, so "kids" gives "1 – 15" and an unknown group gives "12 – 120".
            val age = when (consumerGroup) {
                "infants" -> "1 – 5"
                "young" -> "5 – 20"
                "kids" -> "1 – 15"
                else -> "12 – 120"
            }
            // Every {range} occurrence in the template is replaced with the age text; a template
            // without the placeholder is shown unchanged.
            ui.explanation.age.replace("{range}", age)
        }
        // With a fit name, the named template gets that name in possessive form for the current
        // locale; with a null name the generic too-small text is used.
        NoSizeReason.NO_FIT_SIZES -> fitName?.let {
            ui.explanation.namedTooSmall.replace("{name}", PossessiveFormatter.toPossessive(it, locale))
        } ?: ui.explanation.tooSmall
        // Same pattern as the too-small case, using the too-large templates.
        NoSizeReason.NO_MODELS -> fitName?.let {
            ui.explanation.namedTooLarge.replace("{name}", PossessiveFormatter.toPossessive(it, locale))
        } ?: ui.explanation.tooLarge
        NoSizeReason.NONE -> null
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(SpacingTokens.spacing16),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
    ) {
        // Together with the spacer below, this splits the leftover height equally, so the title
        // block sits midway between the top and the explanation.
        Spacer(modifier = Modifier.weight(1f))

        Column(
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Label(
                text = ui.title,
                style = TypographyTokens.titleLarge,
                color = ContentColors.contentPrimary,
            )
            Label(
                text = ui.text,
                modifier = Modifier.padding(horizontal = SpacingTokens.spacing16),
                style = TypographyTokens.bodyMedium.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
            )
        }

        // This pushes the explanation to the bottom; when there is none, the title block is
        // centered in the whole padded page.
        Spacer(modifier = Modifier.weight(1f))

        if (explanation != null) {
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(ColorPalette.colorLilac)
                    .padding(SpacingTokens.spacing12)
            ) {
                Label(
                    text = explanation,
                    style = TypographyTokens.bodyMedium,
                    color = ContentColors.contentPrimary,
                )
            }
        }
    }
}
