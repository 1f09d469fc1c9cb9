/*
 * Collects a four-digit deletion code and sends it for confirmation. The composable keeps the
 * digits, an error message and a loading flag in remembered state. The error and loading states
 * are passed as objects to ConfirmDeletionCodeLambda and ResendCallback, which write them back
 * from their coroutines. submitCode checks the length, sets loading and launches the confirm call,
 * while resendCode delegates to ResendCallback; both use the composition's coroutine scope.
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
import kotlinx.coroutines.launch
import valsarel.NavStepController
import valsarel.ProfileManager
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.OTPInputView
import evnotro.compose.components.ResendRow
import evnotro.compose.components.EvnoTroSimplifiedFooter
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.Label

@Composable
fun DeleteAccountVerifyView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    overlayNav: NavStepController,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The State object itself is kept, not just its value, because the coroutine helpers read the
    // translations through it later.
    val translationsState = localization.account.collectAsStateWithLifecycle()
    val accountTranslations by translationsState
    val overlayTranslations by localization.overlay.collectAsStateWithLifecycle()
    val emailRaw by accountVM.userEmail.collectAsStateWithLifecycle()
    // Four empty slots, one per digit, matching the length check in submitCode.
    var verificationCode by remember { mutableStateOf(List(4) { "" }) }
    // errorState and loadingState stay as State objects so they can be handed to the helpers. The
    // delegates on the following lines read and write the same objects.
    val errorState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorState
    val loadingState = remember { mutableStateOf(false) }
    var isLoading by loadingState
    val scope = rememberCoroutineScope()

    // The {email} placeholder becomes empty text while no email is known.
    val bodyText = accountTranslations.deleteAccount.content.body.replace(
        "{email}", emailRaw.orEmpty()
    )

    // The entered code is only sent when all four digits are filled in
    fun submitCode() {
        // Any earlier error is dropped first, so a new attempt starts without the error highlight
        // and retry text.
        errorMessage = null
        // Example: digits ["1","2","","4"] join to "124", whose length is 3, so the invalid-code
        // message is shown and nothing is sent.
        val code = verificationCode.joinToString(separator = "")
        if (code.length != 4) {
            errorMessage = accountTranslations.errors.invalidCode
            return
        }
        // Set before the coroutine starts so the confirm button reflects the pending request
        // straight away through enabled = !isLoading.
        isLoading = true
        // The helper clears loadingState in its finally block, so isLoading returns to false
        // whether the code was accepted, refused or the call failed.
        scope.launch {
            // A verified code opens the done step; a refused one shows the locked (423), too many
            // attempts (429) or general message, and the entered digits stay in place.
            ConfirmDeletionCodeLambda(accountVM, code, overlayNav, translationsState, errorState, loadingState)
        }
    }

    fun resendCode() {
        // Clearing the error also switches the resend row back from retryText to resendText and
        // removes the error state from the input.
        ResendCallback(scope, errorState, accountVM, translationsState)()
    }

    Column(
        modifier = modifier.fillMaxSize().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is empty, actions.back describes the back icon, and close goes straight to the
        // caller.
        CustomHeaderBar(title = "", onBackClick = onBack, backContentDescription = accountTranslations.actions.back, onCloseClick = onClose)
        // The content column takes the leftover height, which keeps the button row and footer at
        // the bottom.
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing24),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Label(modifier = Modifier.padding(bottom = SpacingTokens.spacing8), text = accountTranslations.deleteAccount.content.title, style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center))
                Label(text = bodyText, style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center), color = ContentColors.contentSecondary)
            }
            // Filling the last digit submits through the same path as the confirm button.
            OTPInputView(digits = verificationCode, isError = errorMessage != null, onDigitsChange = { verificationCode = it }, onComplete = ::submitCode)
            // The error label appears only while errorMessage is set, so the column's spacing16
            // gap for it disappears once the error is cleared.
            if (errorMessage != null) {
                Label(text = errorMessage!!, style = TypographyTokens.bodyMedium.copy(textAlign = TextAlign.Center), color = ContentColors.contentTertiary)
            }
            // The resend row changes its leading text on the same errorMessage that marks the
            // input as wrong. Both texts come from the createAccount.verification group.
            val resendText = if (errorMessage != null) {
                accountTranslations.createAccount.verification.retryText
            } else {
                accountTranslations.createAccount.verification.resendText
            }
            ResendRow(label = resendText, resendLabel = accountTranslations.actions.resendLabel, onResend = ::resendCode)
        }
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12), horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12), verticalAlignment = Alignment.Top) {
            Button(text = accountTranslations.actions.back, style = ButtonStyle.WhiteBordered, onClick = onBack, modifier = Modifier.weight(1f))
            // Confirm is the only control here tied to isLoading; back, resend and the digit input
            // stay active during a request.
            Button(text = accountTranslations.actions.confirm, style = ButtonStyle.Black, onClick = ::submitCode, modifier = Modifier.weight(1f), enabled = !isLoading)
        }
        EvnoTroSimplifiedFooter(modifier = Modifier.padding(bottom = SpacingTokens.spacing8), translations = overlayTranslations)
    }
}
