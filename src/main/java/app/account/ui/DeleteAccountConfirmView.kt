/*
 * Asks the user to confirm account deletion and, when Delete is pressed, starts the deletion and
 * pushes the code verification step. A tap sets isDeleting and launches deleteAccount in the
 * screen's coroutine scope. The view then either pushes DeleteAccountVerify onto the overlay
 * navigator, or shows a generic error and enables Delete again. Cancel, back and close only call
 * the caller's callbacks, so nothing reaches ProfileManager unless Delete is pressed.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.DeleteAccountVerify
import valsarel.NavStepController
import valsarel.ProfileManager
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label
import ui.components.Severity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun DeleteAccountConfirmView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both flows are collected lifecycle-aware, so updates pause while the view is stopped.
    val state      by localization.account.collectAsStateWithLifecycle()
    // Only the footer uses the overlay strings; every other text comes from the account
    // translations in state.
    val overlayState by localization.overlay.collectAsStateWithLifecycle()
    // Disables the delete button while a request runs so repeated taps cannot start a second
    // deletion; it is reset only on failure.
    var isDeleting by remember { mutableStateOf(false) }
    // Tied to this composition: leaving the screen cancels a deletion still in flight.
    val scope = rememberCoroutineScope()

    // The outer column gets the caller's modifier and stacks the header, the weighted and centred
    // message, the button row and the footer.
    Column(
        modifier            = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // No title is shown; state.actions.back describes the back button.
        CustomHeaderBar(
            title                  = "",
            onBackClick            = onBack,
            backContentDescription = state.actions.back,
            onCloseClick           = onClose,
        )

        // Body
        Column(
            modifier            = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title comes from deleteAccount directly, while the description comes from its
            // nested start group.
            Label(
                text     = state.deleteAccount.title,
                style    = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            )
            Label(
                text  = state.deleteAccount.start.description,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary,
            )
        }

        // Buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment     = Alignment.Top,
        ) {
            // Cancel reuses onBack and is never disabled, even during deletion.
            Button(
                text    = state.actions.cancel,
                style   = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f),
            )

            // The Red style marks the destructive action. Both buttons use weight(1f), so they
            // split the row evenly around the spacing12 gap. enabled reads isDeleting during
            // composition, so each change recomposes the button.
            Button(
                text    = state.actions.delete,
                style   = ButtonStyle.Red,
                enabled = !isDeleting,
                onClick = {
                    isDeleting = true
                    scope.launch {
                        // Errors from both deleteAccount and push land in the catches below.
                        // Because state is a delegated read, the error text comes from the
                        // translations that are current when the failure arrives.
                        try {
                            // The code step opens only after deleteAccount returns without
                            // throwing (a code was sent); on success isDeleting stays true so the
                            // button remains disabled.
                            accountVM.deleteAccount()
                            overlayNav.push(DeleteAccountVerify.INSTANCE)
                        } catch (e: CancellationException) {
                            // A cancellation, such as one caused by leaving the screen, is
                            // rethrown without showing a message or resetting isDeleting.
                            throw e
                        } catch (e: Throwable) {
                            // Any failure shows the localized error and re-enables the button so
                            // the user can retry.
                            accountVM.showMessage(state.errors.generic, severity = Severity.Negative)
                            isDeleting = false
                        }
                    }
                },
                modifier = Modifier.weight(1f),
            )
        }

        // Footer
        EvnoTroSimplifiedFooter(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            translations = overlayState,
        )
    }
}
