/*
 * Lets the user edit their first and last names and save them through ProfileManager.updateName.
 * The stored names arrive as flows and seed local text state, which the fields edit freely;
 * nothing is written back until Save is pressed. Save trims both names, rejects blank ones with a
 * message, then launches the update and disables itself while it runs. On success the screen
 * returns through onBack. The footer is hidden while rememberIsImeTargetVisible reports the
 * keyboard.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.rememberIsImeTargetVisible
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.ProfileManager
import app.sizing2.TranslationStore
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.InputField
import ui.components.Label
import ui.components.Severity
import ui.components.clickableNoRipple

@Composable
fun NameEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val keyboardVisible = rememberIsImeTargetVisible()
    val accountTrans by localization.account.collectAsStateWithLifecycle()
    // The overlay strings feed only the footer.
    val overlayTrans by localization.overlay.collectAsStateWithLifecycle()
    // The stored names are nullable; a null value is treated as absent both in the initial seeding
    // and in the effect below.
    val firstNameState by accountVM.firstName.collectAsStateWithLifecycle()
    val lastNameState by accountVM.lastName.collectAsStateWithLifecycle()

    // The flow may still hold null at first composition, so the field starts empty and the effect
    // below fills it in later.
    var firstName by remember { mutableStateOf(firstNameState ?: "") }
    var lastName by remember { mutableStateOf(lastNameState ?: "") }
    // isLoading guards only the Save button; Cancel, Back and Close stay active during an update.
    var isLoading by remember { mutableStateOf(false) }
    var scope = rememberCoroutineScope()

    // The content column's tap handler calls clearFocus on this, which dismisses the keyboard.
    var focusManager = LocalFocusManager.current

    // This reruns whenever either stored name changes. It only fills a field that is still empty,
    // so text the user has typed is kept, but a field the user cleared is refilled on the next
    // emission.
    LaunchedEffect(firstNameState, lastNameState) {
        // Example: the stored first name arrives as "Ana" while the field is empty, so the field
        // becomes "Ana"; if the user had already typed "An", it stays "An".
        if (firstNameState != null && firstName.isEmpty()) {
            firstName = firstNameState.orEmpty()
        }
        if (lastNameState != null && lastName.isEmpty()) {
            lastName = lastNameState.orEmpty()
        }
    }

    // The outer column stacks the header, the weighted fields, the button row and the optional
    // footer on a white background.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The close icon gets actions.close as its description; no back description is passed
        // here.
        CustomHeaderBar(
            title = accountTrans.name,
            onBackClick = onBack,
            closeContentDescription = accountTrans.actions.close,
            onCloseClick = onClose
        )
        // Weight 1 gives the fields all the leftover height, which keeps the button row and footer
        // at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                // Tapping outside the input fields dismisses the keyboard
                .clickableNoRipple { focusManager.clearFocus() }
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each label repeats the text that its field also uses as the hint.
            Label(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                text = accountTrans.firstName,
                style = TypographyTokens.titleMedium
            )
            // The fields write straight into the local state, which the Save handler reads at the
            // moment of the tap.
            InputField(
                value = firstName,
                onValueChange = { firstName = it },
                hint = accountTrans.firstName,
                modifier = Modifier.padding(bottom = SpacingTokens.spacing24)
            )
            Label(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                text = accountTrans.lastName,
                style = TypographyTokens.titleMedium
            )
            // The last-name field has no bottom padding; the spacer under it takes the rest of the
            // column's height.
            InputField(
                value = lastName,
                onValueChange = { lastName = it },
                hint = accountTrans.lastName
            )
            Spacer(modifier = Modifier.weight(1f))
        }
        Row(
            modifier = Modifier.padding(
                horizontal = SpacingTokens.spacing16,
                vertical = SpacingTokens.spacing12
            ),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel leaves the same way as Back, so edits are dropped without saving.
            Button(
                text = accountTrans.actions.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f)
            )
            // The trimmed copies are what get checked and sent, while the fields keep the
            // untrimmed text.
            Button(
                text = accountTrans.actions.save,
                style = ButtonStyle.Black,
                enabled = !isLoading,
                onClick = {
                    val firstNameTrimmed = firstName.trim()
                    val lastNameTrimmed = lastName.trim()
                    if (firstNameTrimmed.isEmpty() || lastNameTrimmed.isEmpty()) {
                        // Example: "  " as the first name trims to empty, so the name-required
                        // message shows and no request starts.
                        accountVM.showMessage(
                            message = accountTrans.errors.nameRequired,
                            severity = Severity.Negative
                        )
                        // return@Button leaves only the click lambda, with isLoading still false.
                        return@Button
                    } else {
                        // This is set before launching so Save stays disabled while the update is
                        // pending, which blocks a second submit.
                        isLoading = true
                        // This scope is cancelled when the screen leaves composition, and that
                        // also cancels a pending update.
                        scope.launch {
                            // updateName hands back a Result, and the branch below reads isSuccess
                            // instead of catching an exception.
                            var result = accountVM.updateName(firstNameTrimmed, lastNameTrimmed)
                            // The flag is cleared before branching so Save is enabled again after
                            // a failure.
                            isLoading = false
                            if (result.isSuccess) {
                                // On success the screen leaves through the same onBack that Cancel
                                // uses.
                                onBack()
                            } else {
                                // The message comes from the translated error first, then the
                                // exception's message, then the fixed text.
                                accountVM.showMessage(
                                    message = accountTrans.errors.save
                                        ?: result.exceptionOrNull()?.message
                                        ?: "Unknown error", severity = Severity.Negative
                                )
                            }
                        }
                        // The handler returns right after launching, so the click does not wait
                        // for the update to finish.
                        return@Button
                    }
                }, modifier = Modifier.weight(1f)
            )
        }

        // The footer is hidden while the keyboard is up so it doesn't take space from the fields.
        if (!keyboardVisible) {
            EvnoTroSimplifiedFooter(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                translations = overlayTrans
            )
        }

    }
}
