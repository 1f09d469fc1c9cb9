/*
 * Renders the screen shown once an account has been deleted: a checkmark tile, a title and
 * description, a back-to-start button and the footer. The stateful entry point collects the
 * account and overlay strings from the TranslationStore. It then passes plain values and two
 * callbacks to the stateless content function, which does all the layout. Logging out is wired
 * only into the back-to-start callback, so closing through the header never touches
 * ProfileManager.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import valsarel.ProfileManager
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label

/**
 * Entry point for the screen shown after account deletion. The close icon only dismisses, while
 * "back to start" also logs out before dismissing.
 */
@Composable
fun DeleteAccountCompleteView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED and resumes later, so text updates
    // recompose the screen without leaking collectors.
    val accountTranslations = localization.account.collectAsStateWithLifecycle().value
    // The overlay strings come from a separate flow from the account strings and reach only the
    // footer, through evnoTroTranslations.
    val overlayTranslations = localization.overlay.collectAsStateWithLifecycle().value

    // The back-to-start lambda calls logout before onDismiss, so the logout call is made before
    // the caller is told to remove the screen.
    DeleteAccountCompleteContent(
        onClose = onDismiss,
        onBackToStart = {
            accountVM.logout()
            onDismiss()
        },
        modifier = modifier,
        accountTranslations = accountTranslations,
        evnoTroTranslations = overlayTranslations
    )
}

/**
 * Stateless so it can render without a TranslationStore. The translation parameters fall back to
 * SizeStrings.
 */
@Composable
fun DeleteAccountCompleteContent(
    onClose: () -> Unit,
    onBackToStart: () -> Unit,
    modifier: Modifier = Modifier,
    accountTranslations: AccountTranslations = SizeStrings.profileStrings,
    evnoTroTranslations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    // The caller's modifier comes first in the chain, followed by full size and the white
    // background. Children stack as the header, the weighted message area, the button and the
    // footer.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is empty, so the header serves only as the close control.
        CustomHeaderBar(
            title = "",
            onCloseClick = onClose
        )
        // weight(1f) takes all height left over after the header, button and footer. This keeps
        // those pinned while the icon and text centre in the remaining space.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing24, vertical = 0.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // clip comes before background so the sky fill gets the 8dp rounded corners.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(ColorPalette.colorSky)
                    .padding(bottom = 0.dp),
                contentAlignment = Alignment.Center
            ) {
                // Decorative only, since the title below carries the meaning for screen readers.
                Icon(
                    painter = painterResource(id = R.drawable.checkmark_24),
                    contentDescription = null,
                    tint = ColorPalette.colorTeal
                )
            }
            // Both texts are centred through TextAlign in their style as well as through the
            // column's horizontal alignment, so wrapped lines stay centred and not just the text
            // block.
            Label(
                text = accountTranslations.deleteAccount.complete.title,
                style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
                modifier = Modifier.padding(
                    top = SpacingTokens.spacing24,
                    bottom = SpacingTokens.spacing8
                )
            )
            Label(
                text = accountTranslations.deleteAccount.complete.description,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary
            )
        }
        // The button sits outside the weighted column, so it stays directly above the footer
        // however long the description runs. It calls onBackToStart, which the entry point wires
        // to logout.
        Button(
            text = accountTranslations.actions.backToStart,
            style = ButtonStyle.WhiteBordered,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = SpacingTokens.spacing16,
                    vertical = SpacingTokens.spacing12
                ),
            onClick = onBackToStart
        )
        // The footer is the last child and has spacing8 bottom padding. It is the only element
        // that reads evnoTroTranslations; every other text comes from accountTranslations.
        EvnoTroSimplifiedFooter(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            translations = evnoTroTranslations
        )
    }
}
