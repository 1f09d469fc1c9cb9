/*
 * Shows the user's e-mail in a read-only field, with a header, an information hint and a back
 * button. Three flows feed the screen: the account strings, the overlay strings for the footer,
 * and the e-mail from ProfileManager. Each is collected into state, so a change recomposes the
 * screen. The back and close actions are supplied by the caller, so the screen never navigates by
 * itself.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.TranslationStore
import com.telretra.widgets.R
import valsarel.ProfileManager
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.InputField
import ui.components.Label

/**
 * The caller's modifier is applied only to the outer column; the inner layouts build their own
 * modifiers from Modifier.
 */
@Composable
fun ContactView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection follows the lifecycle, so a change to the strings or e-mail recomposes the screen
    // only while it is active.
    val accountStringsState by localization.account.collectAsStateWithLifecycle()
    val overlayStringsState by localization.overlay.collectAsStateWithLifecycle()
    // The e-mail may be null; the field below then shows an empty string.
    val email by accountVM.userEmail.collectAsStateWithLifecycle()

    // The outer column fills the screen with a white background and stacks three parts from top to
    // bottom: the header, the weighted content column and the bottom column.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header title is the translated contact-information heading, and actions.back becomes
        // the content description of its back icon for accessibility services.
        CustomHeaderBar(
            title = accountStringsState.contactInformation,
            onBackClick = onBack,
            backContentDescription = accountStringsState.actions.back,
            onCloseClick = onClose,
        )

        // weight(1f) gives this column all height left after the header, which pushes the button
        // column below it to the bottom of the screen.
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .padding(horizontal = SpacingTokens.spacing16)
                    .padding(top = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
            horizontalAlignment = Alignment.Start,
        ) {
            // This label stands in for the field's own label, which is left empty.
            Label(text = accountStringsState.email, style = TypographyTokens.titleMedium)

            // The e-mail is only shown here; input changes are ignored
            InputField(
                hint = "",
                value = email.orEmpty(),
                onValueChange = {},
                enabled = false,
                trailingIcon = painterResource(R.drawable.checkmark_16),
                trailingIconTint = ColorPalette.colorTeal,
            )

            // The hint row has spacing8 top padding on top of the column's spacing8 gap, so it
            // sits further from the field than the field sits from its label.
            Row(
                modifier = Modifier.padding(top = SpacingTokens.spacing8),
                horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With a null contentDescription, accessibility services skip the icon, so the
                // hint text beside it must carry the meaning alone.
                Icon(
                    painter = painterResource(R.drawable.info_16),
                    contentDescription = null,
                    tint = ColorPalette.colorAmber,
                )
                // The hint text comes from the nested account group of the translations, not from
                // the top-level strings used by the other labels.
                Label(
                    text = accountStringsState.account.contactInfoHint,
                    style = TypographyTokens.bodyMedium,
                    color = ContentColors.contentSecondary,
                )
            }
        }

        // This column has no weight, so it takes only the height of the button and footer and
        // stays under the weighted content column. Its side padding is spacing12 rather than the
        // spacing16 used above.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = SpacingTokens.spacing12)
                    .padding(bottom = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This uses the same onBack callback and label as the header's back action, so both
            // leave the screen the same way.
            Button(
                text = accountStringsState.actions.back,
                onClick = onBack,
                modifier = Modifier.fillMaxWidth(),
                style = ButtonStyle.WhiteBordered,
            )

            // The footer reads the overlay strings, not the account strings used by the rest of
            // the screen.
            EvnoTroSimplifiedFooter(translations = overlayStringsState)
        }
    }
}
