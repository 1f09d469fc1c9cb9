/*
 * Shows a centered error title and body whose text comes from the translation store's overlay
 * flow, with equal weighted spacers above and below that center the text vertically.
 */
package evnotro.compose.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

@Composable
fun ErrorPageView(
    localization: TranslationStore,
    modifier: Modifier = Modifier
) {
    // Collected with lifecycle awareness, so the page recomposes with new text whenever the
    // overlay emits, and collection pauses while the lifecycle is below started.
    val translations: EvnoTroTranslations by localization.overlay.collectAsStateWithLifecycle()
    val errorText = translations.errorPage

    // Fills the parent so the weighted spacers have leftover height to split; the spacedBy gap
    // applies between every child, spacers included.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = SpacingTokens.spacing24),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both spacers weigh 1f, so the free height is split evenly and the two labels sit in the
        // vertical middle.
        Spacer(modifier = Modifier.weight(1f))

        // Header
        Label(
            text = errorText.title,
            style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
            color = ContentColors.contentPrimary
        )

        // Body
        Label(
            text = errorText.text,
            style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
            color = ContentColors.contentSecondary
        )

        // Removing this spacer would push the labels to the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))
    }
}
