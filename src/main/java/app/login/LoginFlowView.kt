/*
 * Shows a login flow whose body depends on the last entry of the login view model's navigation
 * stack. An empty stack shows NewAccountView, VerifyStep shows OTPVerifyView, and
 * CreateAccountStep shows CompleteAccountView. A header bar above the body has a back chevron and
 * a close icon. Back calls navigateBack while a step is on the stack; on the first screen it is
 * handed to the caller's onBack instead. Cancelling account completion empties the stack.
 */
package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.TranslationStore
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.ProfileManager
import valsarel.LoginViewModel
import valsarel.LoginStep
import valsarel.VerifyStep
import valsarel.CreateAccountStep
import ui.components.Label
import ui.components.clickableNoRipple
import com.telretra.widgets.R

@Composable
internal fun LoginFlowView(
    loginVM: LoginViewModel,
    accountVM: ProfileManager,
    localization: TranslationStore,
    newAccount: Boolean,
    onBack: (() -> Unit)?,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the top of the stack matters here. lastOrNull maps an empty stack to null, which
    // selects the new-account view, and each new stack value triggers a recomposition.
    val flowState = loginVM.navStackFlow.collectAsStateWithLifecycle().value.lastOrNull()

    Column(
        modifier
            .fillMaxWidth()
            .background(color = ColorPalette.colorWhite),
        Arrangement.Top,
        Alignment.Start
    ) {
        // A blank title makes LoginHeaderBar skip its label, so the first screen has no heading.
        val title = if (flowState == null) "" else "Acme"
        // Example: with an empty stack and a null onBack there is nothing to go back to, so no
        // chevron is drawn; any pushed step always shows one.
        val hasBack = flowState != null || onBack != null
        LoginHeaderBar(
            title,
            hasBack,
            onBack = { onHeaderBack(flowState, onBack, loginVM) },
            onClose = onClose
        )

        when (flowState) {
            null -> NewAccountView(
                loginVM,
                localization,
                newAccount,
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )

            VerifyStep -> OTPVerifyView(
                loginVM,
                localization,
                onBack = { popVerifyStep(loginVM) },
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
            CreateAccountStep -> CompleteAccountView(
                loginVM,
                accountVM,
                localization,
                onCancel = { clearNavStack(loginVM) },
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
        }
    }
}

@Composable
private fun LoginHeaderBar(
    title: String,
    backButton: Boolean,
    onBack: () -> Unit,
    onClose: () -> Unit
) {
    // The Box centres the title, and the Row drawn over it keeps the icons at the edges, so the
    // title stays centred whether or not a back icon is present.
    Box(
        Modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = SpacingTokens.spacing12, vertical = 0.dp),
        Alignment.Center
    ) {
        if (title.isNotEmpty()) {
            Label(
                Modifier,
                title,
                TypographyTokens.headlineLarge,
                ContentColors.contentPrimary
            )
        }
        Row(
            Modifier.fillMaxWidth(),
            Arrangement.Start,
            Alignment.CenterVertically
        ) {
            if (backButton)
                // When there is no back button, the empty 32dp Box takes the width of an
                // IconTapTarget, so the left slot stays the same size.
                IconTapTarget(R.drawable.chevronleft_20, onTap = onBack)
            else
                Box(Modifier.size(32.dp))
            // The weighted spacer takes the leftover width and pushes the close icon to the end
            // edge.
            Box(Modifier.weight(1f))
            IconTapTarget(R.drawable.close_20, onTap = onClose)
        }
    }
}

@Composable
private fun IconTapTarget(
    iconId: Int,
    onTap: () -> Unit
) {
    Box(
        Modifier
            .size(32.dp)
            .clickableNoRipple(
                onClick = onTap
            ),
        Alignment.Center
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = null,
            tint = ColorPalette.colorSlate
        )
    }
}

/**
 * With an empty stack, back goes to the caller's onBack, and nothing happens if onBack is null;
 * from either pushed step it calls navigateBack on the view model.
 */
private fun onHeaderBack(
    flowState: LoginStep?,
    onBack: (() -> Unit)?,
    loginViewModel: LoginViewModel
) {
    when(flowState) {
        null -> onBack?.invoke()
        VerifyStep -> loginViewModel.navigateBack()
        CreateAccountStep -> loginViewModel.navigateBack()
    }
}

private fun popVerifyStep(loginVM: LoginViewModel) {
    loginVM.navigateBack()
}

/**
 * Assigns an empty list to navStack in a single write instead of stepping back through
 * navigateBack.
 */
private fun clearNavStack(loginVM: LoginViewModel) {
    loginVM.navStack.value = emptyList()
}
