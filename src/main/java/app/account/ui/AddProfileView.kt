/*
 * Shows a screen where the user types a name and saves it as a new profile. AddProfileView holds
 * the name, error and loading state and turns the user's input into changes to that state. Edits
 * go through setNameAndClearError, and Save goes through onSaveClicked, which checks the trimmed
 * name and then launches AddProfileAction in a coroutine. AddProfileContent keeps no state of its
 * own: it draws the header, the icon and titles, the input field, the error text and the button
 * row from the values and callbacks it is given. A footer is added below the buttons, but only
 * while no IME target is visible.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import kotlinx.coroutines.launch
import app.sizing2.AccountTranslations
import app.sizing2.SizeStrings
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.rememberIsImeTargetVisible
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.ProfileManager
import ui.components.ButtonStyle
import ui.components.Button
import ui.components.InputField
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Owns the form state and wires it to AddProfileContent. Translations are collected with the
 * lifecycle, so they stop updating while the lifecycle is below the started state.
 */
@Composable
fun AddProfileView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onSuccess: ((String) -> Unit)? = null,
) {
    // The State object is kept as well as the delegated value below, because AddProfileAction is
    // handed the holder rather than a snapshot of the strings.
    val accountTranslationsState = localization.account.collectAsStateWithLifecycle()
    val accountTranslations by accountTranslationsState
    val evnoTroTranslations by localization.overlay.collectAsStateWithLifecycle()
    // These values live only as long as this composition. They are held with remember, not
    // rememberSaveable, so they are not restored after the activity is recreated.
    var profileName by remember { mutableStateOf("") }
    var errorText by remember { mutableStateOf<String?>(null) }
    // The MutableState is kept so AddProfileAction can receive it, while isLoading below gives
    // this function plain read and write access to the same value.
    val isLoadingState = remember { mutableStateOf(false) }
    var isLoading by isLoadingState
    // This scope belongs to the composition, so a running save is cancelled if the view
    // leaves the composition.
    val scope = rememberCoroutineScope()

    // Any edit clears the error at once, so the field's isValid turns true again as soon as the
    // user starts correcting the name.
    fun setNameAndClearError(value: String) {
        profileName = value
        errorText = null
    }

    // The name is trimmed before both the check and the save. "  Anna " is saved as "Anna", while
    // "   " trims to empty, shows the emptyName message and returns without touching isLoading or
    // starting a coroutine.
    fun onSaveClicked() {
        val trimmed = profileName.trim()
        if (trimmed.isEmpty()) {
            errorText = accountTranslations.errors.emptyName
            return
        }
        // Clears any message left from an earlier attempt before the save begins.
        errorText = null
        // This is set before the coroutine starts so the Save button (enabled = !isLoading) is
        // disabled at once, and a second tap cannot start another save.
        isLoading = true
        scope.launch {
            // The caller gets the new id, or the view navigates back when there is no caller; a
            // failure shows the error message. Loading is cleared either way.
            AddProfileAction(accountVM, trimmed, onSuccess, onBack, accountTranslationsState, isLoadingState)
        }
    }

    // Plain state values go down and lambdas come back up, so AddProfileContent never changes
    // state itself.
    AddProfileContent(
        profileName = profileName,
        errorText = errorText,
        isLoading = isLoading,
        onNameChange = { setNameAndClearError(it) },
        onCancel = onBack,
        onClose = onClose,
        onSave = { onSaveClicked() },
        modifier = modifier,
        accountTranslations = accountTranslations,
        evnoTroTranslations = evnoTroTranslations
    )
}

/**
 * Draws the form from the given values only. The translation parameters fall back to SizeStrings
 * defaults, so it can be called without a TranslationStore.
 */
@Composable
fun AddProfileContent(
    profileName: String,
    errorText: String?,
    isLoading: Boolean,
    onNameChange: (String) -> Unit,
    onCancel: () -> Unit,
    onClose: () -> Unit,
    onSave: () -> Unit,
    modifier: Modifier = Modifier,
    accountTranslations: AccountTranslations = SizeStrings.profileStrings,
    evnoTroTranslations: EvnoTroTranslations = SizeStrings.appStrings,
) {
    val focusManager = LocalFocusManager.current
    // Read on each recomposition to decide below whether the footer is shown.
    val isImeVisible = rememberIsImeTargetVisible()
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CustomHeaderBar(
            title = accountTranslations.sizeProfile.actions.add,
            onBackClick = onCancel,
            backContentDescription = accountTranslations.buttons.back,
            onCloseClick = onClose
        )

        // weight(1f) gives this area all the height left between the header and the button row. A
        // tap on any empty part of it drops focus from the input.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clickableNoRipple { focusManager.clearFocus() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = SpacingTokens.spacing24,
                        bottom = SpacingTokens.spacing32
                    )
                    .padding(horizontal = SpacingTokens.spacing16),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A 56dp rounded tile that holds the add-profile icon at its centre.
                Box(
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(ColorPalette.colorSky),
                    contentAlignment = Alignment.Center
                ) {
                    // contentDescription is null because the titles next to it already carry the
                    // meaning.
                    Icon(
                        painter = painterResource(R.drawable.addprofile_24),
                        contentDescription = null,
                        tint = ColorPalette.colorTeal
                    )
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Label(
                        text = accountTranslations.sizeProfile.addSizeProfile.titleAlt,
                        style = TypographyTokens.titleLarge.copy(
                            textAlign = TextAlign.Center
                        )
                    )
                    Label(
                        text = accountTranslations.sizeProfile.addSizeProfile.subtitleAlt,
                        style = TypographyTokens.bodyLarge.copy(
                            textAlign = TextAlign.Center
                        ),
                        color = ContentColors.contentSecondary
                    )
                }
            }

            Column(
                modifier = Modifier
                    .padding(horizontal = SpacingTokens.spacing16),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing4),
                horizontalAlignment = Alignment.Start
            ) {
                val accountNameLabel = accountTranslations.nameLabel
                // The field is marked invalid exactly while an error message is set, which ties
                // its look to the text shown beneath it.
                InputField(
                    value = profileName,
                    hint = accountNameLabel,
                    onValueChange = onNameChange,
                    isValid = errorText == null
                )

                // Only drawn when errorText is non-null, so the column shrinks back once the user
                // edits the name.
                errorText?.let { message ->
                    Label(
                        text = message,
                        style = TypographyTokens.bodyMedium,
                        color = ContentColors.contentTertiary
                    )
                }
            }
            // Takes the space left inside the weighted column, keeping the heading and the field
            // pinned to the top.
            Spacer(modifier = Modifier.weight(1f))
        }
        // Sits outside the weighted area, so the buttons stay just above the footer whatever the
        // form's height. Each button gets an equal weight.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.spacing16, vertical = SpacingTokens.spacing12),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
            verticalAlignment = Alignment.Top
        ) {
            Button(
                text = accountTranslations.buttons.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onCancel,
                modifier = Modifier.weight(1f)
            )
            // Disabled while a save is running, which blocks a second save. Cancel stays enabled
            // during that time.
            Button(
                text = accountTranslations.buttons.save,
                style = ButtonStyle.Black,
                onClick = onSave,
                modifier = Modifier.weight(1f),
                enabled = !isLoading
            )
        }
        // The footer is left out while the keyboard's target is visible, which frees vertical
        // space for the form and buttons.
        if(!isImeVisible) {
            EvnoTroSimplifiedFooter(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = SpacingTokens.spacing8),
                translations = evnoTroTranslations
            )
        }
    }
}
