/*
 * Shows a full-screen white page with a localized title and body text, both centered horizontally
 * and vertically. The strings come from the resetPage section of the translation overlay,
 * collected with lifecycle awareness, so a new overlay emission recomposes the page with updated
 * text.
 */
package evnotro.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label

@Composable
fun ResetPageView(
    localization: TranslationStore,
    modifier: Modifier = Modifier
) {
    val localizedState = localization.overlay.collectAsStateWithLifecycle()
    val resetText = localizedState.value.resetPage

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
    ) {
        // The two equal-weight spacers split the leftover height evenly, which centers the labels
        // vertically; spacedBy also adds spacing12 between every adjacent child, including the
        // spacers.
        Spacer(modifier = Modifier.weight(1f))

        Label(
            text = resetText.title,
            style = TypographyTokens.headlineLarge.copy(textAlign = TextAlign.Center),
            color = ContentColors.contentPrimary
        )

        // Only the body text gets horizontal padding, so the title can use the full width.
        Label(
            text = resetText.text,
            style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
            color = ContentColors.contentSecondary,
            modifier = Modifier.padding(horizontal = SpacingTokens.spacing24)
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}
