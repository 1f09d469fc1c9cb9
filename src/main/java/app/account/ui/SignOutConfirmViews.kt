/*
 * Shows the sign-out confirmation screen: a header with back and close actions, a centered title
 * and description, a Cancel/Sign out button pair, and a footer. SignOutConfirmView collects the
 * account and overlay translation flows and passes them to SignOutConfirmContent.
 * SignOutConfirmContent holds no state and receives all behaviour as callbacks. Confirming logs
 * out through the profile manager and then calls the dismiss callback. Cancel and back both call
 * onBack.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.AccountTranslations
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import app.sizing2.SizeStrings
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

/**
 * Connects the profile manager and translations to the content. Cancel and Back share onBack,
 * while close dismisses without signing out.
 */
@Composable
fun SignOutConfirmView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collection pauses while the lifecycle is below STARTED, so the strings update again when the
    // screen returns to the foreground.
    val account by localization.account.collectAsStateWithLifecycle()
    val overlay by localization.overlay.collectAsStateWithLifecycle()

    SignOutConfirmContent(
        onCancel = onBack,
        onConfirm = { confirmSignOut(accountVM, onDismiss) },
        onBack = onBack,
        onClose = onDismiss,
        modifier = modifier,
        accountStrings = account,
        sizeStrings = overlay
    )
}

/**
 * The default string bundles let callers render this content without a TranslationStore.
 */
@Composable
fun SignOutConfirmContent(
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    accountStrings: AccountTranslations = SizeStrings.profileStrings,
    sizeStrings: EvnoTroTranslations = SizeStrings.appStrings
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The empty title leaves only the back and close controls in the header.
        CustomHeaderBar(
            title = "",
            backContentDescription = accountStrings.appStrings.goBack,
            onBackClick = onBack,
            onCloseClick = onClose
        )

        // weight(1f) takes all the height left between the header and the buttons, so the text is
        // centered vertically in that gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Label(
                text = accountStrings.signOut.verify.title,
                style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8)
            )
            Label(
                text = accountStrings.signOut.verify.description,
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary
            )
        }

        // Both buttons use weight(1f), so they split the row width equally after the spacing12
        // gap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = SpacingTokens.spacing16,
                    vertical = SpacingTokens.spacing12
                ),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                text = accountStrings.appStrings.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )
            Button(
                text = accountStrings.appStrings.signOut,
                style = ButtonStyle.Black,
                onClick = onConfirm,
                modifier = Modifier.weight(1f)
            )
        }

        EvnoTroSimplifiedFooter(
            modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
            translations = sizeStrings
        )
    }
}

/**
 * logout is called before onDismiss, so the screen closes only after sign-out has been requested.
 * If logout throws, the dismiss callback is never reached.
 */
private fun confirmSignOut(accountVM: ProfileManager, onDismiss: () -> Unit) {
    accountVM.logout()
    onDismiss()
}
