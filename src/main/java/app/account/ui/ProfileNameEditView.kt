/*
 * Lets the user rename one profile. ProfileNameEditView reads the profile from
 * ProfileManager.profiles, keeps the edited name, error and loading flag in MutableState, and
 * passes their values to the stateless ProfileNameEditContent. Edits go through
 * updateNameAndClearError. Save goes through saveProfileName, which validates the trimmed name,
 * sets the loading flag and launches SaveProfileLambda in the view's coroutine scope. Whenever the
 * stored name changes, DefaultAccountText runs with the field's state.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.sizing2.AccountTranslations
import app.sizing2.EvnoTroTranslations
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import valsarel.ProfileManager
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.rememberIsImeTargetVisible
import evnotro.compose.components.EvnoTroSimplifiedFooter
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.InputField
import ui.components.Label
import ui.components.clickableNoRipple
import kotlinx.coroutines.launch

/**
 * Stateful screen for renaming one profile. Holds the edited name, error and loading flags, and
 * passes them to ProfileNameEditContent.
 */
@Composable
fun ProfileNameEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    profileId: String,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Kept as State rather than delegated, so saveProfileName reads the strings current at save
    // time, not those from an earlier composition.
    val accountStrings = localization.account.collectAsStateWithLifecycle()
    // Only the value is needed for the overlay translations, since they go only to the footer.
    val overlayStrings by localization.overlay.collectAsStateWithLifecycle()
    // Recomposes when the profile list changes. That can change storedName and restart the effect
    // below.
    val profiles by accountVM.profiles.collectAsStateWithLifecycle()
    val profile = profiles.firstOrNull { it.id == profileId }
    // An unknown profileId yields an empty name, which Save then rejects as required.
    val storedName = profile?.name ?: ""
    // Seeded only on first composition; later changes to the stored name reach the field through
    // the LaunchedEffect below.
    val nameState = remember { mutableStateOf(storedName) }
    // saveProfileName sets this on an empty name, and updateNameAndClearError clears it on any
    // edit.
    val nameError = remember { mutableStateOf<String?>(null) }
    // Set to true by saveProfileName and handed to SaveProfileLambda as savingFlag, which disables
    // Save while it is true.
    val isLoading = remember { mutableStateOf(false) }
    // Tied to this composition, so a running save is cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Restarts whenever the stored name changes, for example once profiles first emits the
    // profile.
    LaunchedEffect(storedName) {
        // It is given the field's state, so it can write the stored name into the field each time
        // the effect restarts.
        DefaultAccountText(storedName, nameState)
    }
    // Values are unwrapped here for display. The State objects themselves go only to the two
    // helper functions, which must write them or read them later.
    ProfileNameEditContent(
        profileName = nameState.value,
        errorText = nameError.value,
        isLoading = isLoading.value,
        onNameChange = { updateNameAndClearError(nameState, nameError, it) },
        onCancel = onBack,
        onClose = onClose,
        onSave = { saveProfileName(scope, nameState, accountStrings, nameError, isLoading, accountVM, profileId, onBack) },
        modifier = modifier,
        accountStrings = accountStrings.value,
        evnoTroStrings = overlayStrings
    )
}

/**
 * Stateless layout. All state comes in through parameters and all actions leave through callbacks.
 */
@Composable
fun ProfileNameEditContent(
    profileName: String,
    errorText: String?,
    isLoading: Boolean,
    onNameChange: (String) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    accountStrings: AccountTranslations = SizeStrings.profileStrings,
    evnoTroStrings: EvnoTroTranslations = SizeStrings.appStrings
) {
    // The keyboard check is made inside the stateless content, so the footer reacts to the
    // keyboard without any parameter from the caller.
    val imeVisible = rememberIsImeTargetVisible()
    // Used only by the tap handler on the content column.
    val focusManager = LocalFocusManager.current
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = accountStrings.name,
            onBackClick = onCancel,
            backContentDescription = accountStrings.actions.back,
            onCloseClick = onClose
        )
        // Takes the height left over so the button row and footer stay at the bottom. Tapping
        // empty space drops focus from the field.
        Column(
            modifier = Modifier
                .weight(1f)
                .clickableNoRipple(onClick = { focusManager.clearFocus() })
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Label(
                text = accountStrings.profileName,
                style = TypographyTokens.titleMedium,
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8)
            )
            // Marked invalid exactly while an error message is shown.
            InputField(
                value = profileName,
                hint = accountStrings.profileName,
                onValueChange = onNameChange,
                isValid = errorText == null
            )
            if (errorText != null) {
                Label(
                    text = errorText,
                    style = TypographyTokens.bodyMedium,
                    modifier = Modifier.padding(top = SpacingTokens.spacing4),
                    color = ContentColors.contentTertiary
                )
            }
            Spacer(modifier = Modifier.weight(1f))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                text = accountStrings.actions.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )
            // Disabled while isLoading is true, so a second tap cannot launch another save until
            // SaveProfileLambda clears the flag.
            Button(
                text = accountStrings.actions.save,
                style = ButtonStyle.Black,
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = !isLoading
            )
        }
        // The footer is hidden while the keyboard is shown
        if (!imeVisible) {
            EvnoTroSimplifiedFooter(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing8),
                translations = evnoTroStrings
            )
        }
    }
}
/**
 * Any edit clears the error, so the field shows as valid again until the next failed save.
 */
public fun updateNameAndClearError(nameState: MutableState<String>, nameError: MutableState<String?>, next: String) {
    // The name is stored untrimmed while typing. Trimming happens only at save.
    nameState.value = next
    nameError.value = null
}
/**
 * Validates the trimmed name and, only when it is non-empty, saves it asynchronously.
 */
public fun saveProfileName(scope: kotlinx.coroutines.CoroutineScope, nameState: State<String>, accountStrings: State<AccountTranslations>, nameError: MutableState<String?>, isLoading: MutableState<Boolean>, accountVM: ProfileManager, profileId: String, onBack: () -> Unit) {
     // Whitespace-only input counts as empty; "  Ann " is saved as "Ann".
     val trimmed = nameState.value.trim()
     // On this path the message is read from accountStrings at save time, and isLoading stays as
     // it was.
     if (trimmed.isEmpty()) {
         nameError.value = accountStrings.value.errors.nameRequired
         return
     }
     // Set before launching so the Save button is disabled while the save runs. This function
     // never resets it; that is left to SaveProfileLambda.
     isLoading.value = true
     // The save runs in the caller's scope, and this function returns right after launching it.
     scope.launch {
        // SaveProfileLambda is built with its inputs and invoked at once with (). It receives the
        // trimmed name, onBack as onDone, and both State objects.
        SaveProfileLambda(
            accountVM = accountVM,
            profileId = profileId,
            newName = trimmed,
            onDone = onBack,
            statusState = accountStrings,
            savingFlag = isLoading
        )()
     }
}
