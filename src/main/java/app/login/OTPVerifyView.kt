/*
 * Renders the login one-time-code verification screen from the state of a LoginViewModel and the
 * localized strings of a TranslationStore, collecting each flow with lifecycle awareness so that
 * every emission recomposes the screen. Digit edits are written straight back into the view
 * model's codeDigits. Verification is triggered both by the code input's completion callback and
 * by the submit button, and resend goes through its own action object. The current error drives
 * the message text, the input's error styling and the wording of the resend row.
 */
package app.login

import app.account.ui.description
import app.account.ui.errorDescription
import app.account.ui.submit
import app.account.ui.subtitle
import app.account.ui.verification
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label
import ui.components.clickableNoRipple
import evnotro.compose.components.OTPInputView
import evnotro.compose.components.ResendRow
import evnotro.compose.components.EvnoTroSimplifiedFooter
import valsarel.LoginError
import valsarel.LoginViewModel
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

@Composable
fun OTPVerifyView(
    loginVM: LoginViewModel,
    localization: TranslationStore,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Two translation sets are collected: the account strings feed the body and the buttons, and
    // the overlay strings feed only the footer.
    val translations by localization.account.collectAsStateWithLifecycle()
    val translationsOverlay by localization.overlay.collectAsStateWithLifecycle()
    // Keyed on the constant Unit, this effect runs once each time the screen enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        // The action object is built with the view model and invoked immediately.
        TrackOtpVerifyAction(loginVM)()
    }

    val emailInput by loginVM.emailInput.collectAsStateWithLifecycle()
    val codeError by loginVM.codeErrorFlow.collectAsStateWithLifecycle()
    val isLoading by loginVM.loadingFlow.collectAsStateWithLifecycle()
    // The same flow is assigned in onDigitsChange, so the view model, not the input, holds the
    // digits shown.
    val code by loginVM.codeDigits.collectAsStateWithLifecycle()

    val focusManager = LocalFocusManager.current

    // Dropping focus dismisses the soft keyboard; a tap anywhere on the scrolling area calls this.
    fun closeKeyboard() = focusManager.clearFocus()

    // Localized message for the current verification error, if any.
    val codeErrorMessage = codeError?.let {
        // This when has no else branch, so a new LoginError case will not compile until it gets
        // a message here.
        when (it) {
            LoginError.EmailInvalid -> translations.errors.email
            LoginError.VerifyInvalid -> translations.errors.verifyInvalid
            LoginError.Verify -> translations.errors.verify
            LoginError.ResendLimit -> translations.errors.tooManyRequests
            LoginError.AccountLocked -> translations.errors.accountLocked
            LoginError.RequiredNames -> translations.errors.requiredNames
            LoginError.InvalidGender -> translations.errors.invalidGender
            LoginError.InvalidDateOfBirth -> translations.errors.invalidDateOfBirth
            LoginError.MinimumAge -> translations.errors.minimumAge
            LoginError.ShowPopup -> translations.errors.generic
        }
    }

    // With codeError set to VerifyInvalid, for example, the row shows errorDescription; once
    // codeError is null again it shows description.
    val secondaryActionText =
        if (codeError != null) {
            translations.createAccount.verification.errorDescription
        } else {
            translations.createAccount.verification.description
        }
    val secondaryActionLabel = translations.actions.resend

    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(ColorPalette.colorWhite),
    ) {
        // weight(1f) gives this scrolling column all the height the footer bar leaves, so the
        // footer stays pinned below the content.
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .clickableNoRipple { closeKeyboard() }
                    .padding(horizontal = SpacingTokens.spacing16)
                    .padding(top = SpacingTokens.spacing24, bottom = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.spacedBy(40.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Label(
                    modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                    text = translations.createAccount.verification.title,
                    style = TypographyTokens.titleLarge,
                    color = ContentColors.contentPrimary,
                )
                Label(
                    text = translations.createAccount.verification.subtitle,
                    style = TypographyTokens.bodyLarge,
                    color = ContentColors.contentSecondary,
                )
                // Shows the email from emailInput under the subtitle, updating whenever that flow
                // emits.
                Label(
                    text = emailInput,
                    style = TypographyTokens.labelLarge,
                    color = ContentColors.contentPrimary,
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // isError mirrors codeError, so the input is styled as failed exactly when an
                // error message is present.
                OTPInputView(
                    digits = code,
                    isError = codeError != null,
                    onDigitsChange = { loginVM.codeDigits.value = it },
                    onComplete = VerifyOtpFunction(loginVM),
                )
                // When codeError is null, codeErrorMessage is null and no label is composed.
                codeErrorMessage?.let {
                    Label(
                        text = it,
                        style = TypographyTokens.bodyMedium.copy(textAlign = TextAlign.Center),
                        color = ContentColors.contentTertiary,
                    )
                }
                // Only the explanatory text changes with the error state; the resend label is
                // always actions.resend.
                ResendRow(
                    label = secondaryActionText,
                    resendLabel = secondaryActionLabel,
                    onResend = ResendOtpFunction(loginVM),
                )
            }
        }
        // This bar sits outside the scrolling column, so Back and Submit stay visible while the
        // content scrolls; each button's weight(1f) splits the width equally.
        LoginFooterBar(
            actions = {
                Button(
                    text = translations.actions.back,
                    style = ButtonStyle.WhiteBordered,
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                )
                Button(
                    text = translations.actions.submit,
                    style = ButtonStyle.Black,
                    onClick = VerifyOtpReference(loginVM),
                    modifier = Modifier.weight(1f),
                    enabled = !isLoading,
                )
            },
            footer = {
                EvnoTroSimplifiedFooter(translations = translationsOverlay)
            },
        )
    }
}
