/*
 * Shows a confirmation screen for removing one size profile and starts the removal once the user
 * confirms. RemoveProfileView collects the translation flows, holds the isRemoving flag and a
 * coroutine scope, and passes plain values and callbacks to RemoveProfileContent, which only lays
 * them out. A tap on Remove goes through the remembered callback to launchRemoveProfile, which
 * sets the flag before launching DeleteProfileLambda in that scope. The flag then flows back into
 * the content and keeps Remove disabled until it is reset. Back and close go unchanged to both the
 * header and the Back button.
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.AccountTranslations
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.ProfileManager
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun RemoveProfileView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The State holder is kept rather than its value because it is handed on to
    // launchRemoveProfile, so whatever reads it later gets the strings current at that time, not a
    // copy taken at the tap.
    val accountStringsState = localization.account.collectAsStateWithLifecycle()
    // The overlay strings are needed only by the footer, so a delegated value is enough here.
    val appStrings by localization.overlay.collectAsStateWithLifecycle()
    // Remembered across recompositions; while true the Remove button is disabled so repeated taps
    // cannot start a second removal.
    val isRemoving = remember { mutableStateOf(false) }
    // rememberCoroutineScope returns the same scope across recompositions, which keeps it a stable
    // key for the callback below and ties launched work to this screen.
    val scope = rememberCoroutineScope()

    // Keys make the lambda rebuild when any captured value changes, so a new profileId or onClose
    // is never run from an old closure.
    val onRemoveWithState = remember(scope, accountVM, profileId, accountStringsState, onClose) {
        { launchRemoveProfile(scope, isRemoving, accountVM, profileId, onClose, accountStringsState) }
    }

    // The content takes plain values rather than state holders, so it can be rendered on its own
    // with the default strings from SizeStrings.
    RemoveProfileContent(
        isRemoving = isRemoving.value,
        onBack = onBack,
        onClose = onClose,
        onRemove = onRemoveWithState,
        modifier = modifier,
        accountStrings = accountStringsState.value,
        appStrings = appStrings
    )
}

/**
 * Lays out the header, a centred title and description that fill the leftover height, two
 * equal-width buttons and the footer. It keeps no state: isRemoving only decides whether Remove is
 * enabled, and every tap goes straight to the matching callback.
 */
@Composable
fun RemoveProfileContent(
    isRemoving: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier,
    accountStrings: AccountTranslations = SizeStrings.profileStrings,
    appStrings: EvnoTroTranslations = SizeStrings.appStrings
) {
    // The outer column fills the screen on white; the inner column's weight gives it all height
    // not taken by the header, button row and footer, and the texts are centred vertically within
    // that space.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header with close button
        CustomHeaderBar(
            title = "",
            onBackClick = onBack,
            backContentDescription = accountStrings.common.back,
            onCloseClick = onClose
        )

        // Main content - removal confirmation
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Centring is set twice: the column centres each label, and TextAlign.Center centres
            // the lines inside a label that wraps.
            Label(
                text = accountStrings.removeSizeProfile.title,
                style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8)
            )

            Label(
                text = accountStrings.removeSizeProfile.description,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary
            )
        }

        // Action buttons
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            // Back button
            Button(
                text = accountStrings.common.back,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f)
            )

            // Remove button
            Button(
                text = accountStrings.common.remove,
                style = ButtonStyle.Red,
                onClick = onRemove,
                modifier = Modifier.weight(1f),
                enabled = !isRemoving
            )
        }

        // Footer
        EvnoTroSimplifiedFooter(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = SpacingTokens.spacing8),
            translations = appStrings
        )
    }
}

/**
 * Runs the removal in the composition's scope, so leaving the screen cancels it.
 */
private fun launchRemoveProfile(
    scope: CoroutineScope,
    isRemoving: MutableState<Boolean>,
    accountVM: ProfileManager,
    profileId: String,
    onClose: () -> Unit,
    accountStrings: State<AccountTranslations>,
) {
    // Set before launching so the button is already disabled when the next frame draws, before the
    // coroutine starts.
    isRemoving.value = true

    // launch returns at once, so the tap handler finishes immediately and the body runs later,
    // after the flag has already disabled the button.
    scope.launch {
        // The catches sit inside the coroutine because an exception thrown there reaches the
        // scope, not the caller of launchRemoveProfile.
        try {
            // Removes the profile, shows the removed message and closes; a failure shows its
            // message instead, and the Remove button is enabled again either way.
            DeleteProfileLambda(accountVM, profileId, onClose, accountStrings, isRemoving)
        } catch (e: CancellationException) {
            // Cancellation, such as the screen leaving composition, is rethrown so the coroutine
            // ends as cancelled instead of being handled as a failed removal.
            throw e
        } catch (e: Throwable) {
            // Any other failure re-enables the Remove button so the user can retry.
            isRemoving.value = false
        }
    }
}
