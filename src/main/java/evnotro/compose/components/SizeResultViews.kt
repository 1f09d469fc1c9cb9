/*
 * Renders a parsed size as centered, stacked labels, choosing between a text form and a numeric
 * form with a length. When the text value is present it wins, showing an optional prefix line
 * above the text with its hyphens spaced out. Otherwise, only when both numeric values exist, a
 * length block and a size block are shown, each a caption over a large value. If the input is null
 * or neither case applies, nothing is drawn.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.sizing.ParsedSize
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

@Composable
fun SizeResultView(
    parsed: ParsedSize?,
    lengthLabel: String,
    sizeLabel: String,
    modifier: Modifier = Modifier,
) {
    // Null input emits no UI at all, so the caller's modifier is never applied.
    if (parsed == null) return
    val textSize = parsed.text
    val preSize = parsed.pre
    val numericSize = parsed.generic
    val length = parsed.length

    // Branch order matters: a non-null text wins even when generic and length are also set.
    when {
        textSize != null -> {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // pre is shown only in the text branch and is ignored in the numeric branch.
                if (preSize != null) {
                    Label(
                        text = preSize,
                        style = TypographyTokens.headlineLarge,
                        color = ContentColors.contentPrimary,
                    )
                }
                // Puts a space on each side of every hyphen, e.g. "S-M" becomes "S - M".
                Label(
                    text = textSize.replace("-", " - "),
                    style = TypographyTokens.headlineLarge,
                    color = ContentColors.contentPrimary,
                )
            }
        }

        // Both values are required; with only one of them set, no branch matches and nothing is
        // shown.
        numericSize != null && length != null -> {
            // Unlike the text branch, this one fills the width; spacing16 separates the two blocks
            // while each caption/value pair uses spacing4.
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Label(
                        text = lengthLabel,
                        style = TypographyTokens.titleMedium,
                        color = ContentColors.contentPrimary,
                    )
                    Label(
                        text = length,
                        style = TypographyTokens.headlineLarge,
                        color = ContentColors.contentPrimary,
                    )
                }
                Column(
                    verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Label(
                        text = sizeLabel,
                        style = TypographyTokens.titleMedium,
                        color = ContentColors.contentPrimary,
                    )
                    Label(
                        text = numericSize,
                        style = TypographyTokens.headlineLarge,
                        color = ContentColors.contentPrimary,
                    )
                }
            }
        }
    }
}
