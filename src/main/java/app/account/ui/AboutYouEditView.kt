/*
 * Shows a full-screen form for editing five free-text style preferences and saves them through the
 * profile manager. Labels and placeholders come from the translation store's account strings, and
 * the footer uses its overlay strings. The fields start empty and are filled from the manager's
 * userPreferences stream whenever it emits. Saving trims each field, sends blank ones as null in a
 * PreferencesRequest, and calls upsertPreferences in a coroutine. Success goes back, and failure
 * re-enables the buttons so the user can try again.
 */
package app.account.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch
import app.sizing2.TranslationStore
import app.fit.PreferencesRequest
import valsarel.ProfileManager
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.InputField
import ui.components.Label
import ui.components.clickableNoRipple
import evnotro.compose.components.CustomHeaderBar
import evnotro.compose.components.rememberIsImeTargetVisible
import evnotro.compose.components.EvnoTroSimplifiedFooter

@Composable
fun AboutYouEditView(
    accountVM: ProfileManager,
    localization: TranslationStore,
    onBack: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The three flows are collected with lifecycle awareness, so the screen re-renders on new
    // translations or preferences only while the lifecycle is active.
    val accountState = localization.account.collectAsStateWithLifecycle()
    val overlayState = localization.overlay.collectAsStateWithLifecycle()
    val preferencesState = accountVM.userPreferences.collectAsStateWithLifecycle()
    
    // Form state
    var styleField by remember { mutableStateOf("") }
    // Each field holds raw user text, untrimmed, and only the save handler normalises it.
    var fitField by remember { mutableStateOf("") }
    var colorField by remember { mutableStateOf("") }
    var materialField by remember { mutableStateOf("") }
    var interestsField by remember { mutableStateOf("") }
    
    // Disables both Cancel and Save while a request is in flight, which stops a second tap from
    // sending a duplicate upsert.
    var isSubmitting by remember { mutableStateOf(false) }
    
    // This scope is tied to the composition, so leaving the screen cancels a pending save.
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // Used at the end to hide the footer while the keyboard is showing.
    val isImeVisible = rememberIsImeTargetVisible()

    // Pre-fill form with existing data from preferences
    LaunchedEffect(preferencesState.value) {
        // A null preferences value leaves the fields as they are. Every non-null emission
        // overwrites all five fields, including text the user has already typed, and a missing
        // property becomes an empty string.
        preferencesState.value?.let { prefs ->
            styleField = prefs.style ?: ""
            fitField = prefs.fit ?: ""
            colorField = prefs.color ?: ""
            materialField = prefs.material ?: ""
            interestsField = prefs.interests ?: ""
        }
    }
    
    // The header stays at the top, and the middle column takes the remaining height via weight and
    // scrolls. The action row and footer stay pinned below it.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(ColorPalette.colorWhite)
    ) {
        // Header
        CustomHeaderBar(
            title = accountState.value.aboutYou.title,
            onBackClick = onBack,
            closeContentDescription = accountState.value.actions.cancel,
            onCloseClick = onClose
        )
        
        // Scrollable content; tapping outside a field clears focus
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .clickableNoRipple { focusManager.clearFocus() }
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(vertical = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing24)
        ) {
            // Helper text
            Label(
                text = accountState.value.aboutYou.description,
                modifier = Modifier.fillMaxWidth(),
                style = TypographyTokens.bodyLarge.copy(textAlign = TextAlign.Center),
                color = ContentColors.contentSecondary
            )
            
            // Text Area Sections
            TextAreaSection(
                field = accountState.value.aboutYou.style,
                value = styleField,
                onValueChange = { styleField = it }
            )
            
            // Every section follows the same pattern: a localized Field supplies the label and
            // hint, and the lambda writes edits back into its own state variable.
            TextAreaSection(
                field = accountState.value.aboutYou.fitPreferences,
                value = fitField,
                onValueChange = { fitField = it }
            )
            
            TextAreaSection(
                field = accountState.value.aboutYou.colorPreferences,
                value = colorField,
                onValueChange = { colorField = it }
            )
            
            TextAreaSection(
                field = accountState.value.aboutYou.materialPreferences,
                value = materialField,
                onValueChange = { materialField = it }
            )
            
            TextAreaSection(
                field = accountState.value.aboutYou.interests,
                value = interestsField,
                onValueChange = { interestsField = it }
            )
        }
        
        // Bottom Actions
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = SpacingTokens.spacing16,
                    vertical = SpacingTokens.spacing12
                ),
            horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12)
        ) {
            // Cancel Button
            Button(
                text = accountState.value.actions.cancel,
                style = ButtonStyle.WhiteBordered,
                onClick = onBack,
                modifier = Modifier.weight(1f),
                enabled = !isSubmitting
            )
            
            // Submit Button
            Button(
                text = accountState.value.actions.save,
                style = ButtonStyle.Black,
                onClick = {
                    val request = PreferencesRequest(
                        style = styleField.trim().takeIf { it.isNotEmpty() },
                        fit = fitField.trim().takeIf { it.isNotEmpty() },
                        color = colorField.trim().takeIf { it.isNotEmpty() },
                        material = materialField.trim().takeIf { it.isNotEmpty() },
                        interests = interestsField.trim().takeIf { it.isNotEmpty() }
                    )
                    
                    isSubmitting = true
                    scope.launch {
                        // The request is built before isSubmitting is set, so it captures the
                        // field values at tap time. For example, "  slim fit " is sent as "slim
                        // fit", and "   " is sent as null.
                        accountVM.upsertPreferences(request)
                            .onSuccess {
                                // Preferences saved successfully
                                onBack()
                            }
                            .onFailure { // Handle error
                                // On success this flag is left true because the screen navigates
                                // away through onBack. Resetting it only here lets the user retry
                                // after a failed save.
                                isSubmitting = false
                            }
                    }
                },
                modifier = Modifier.weight(1f),
                enabled = !isSubmitting
            )
        }
        
        // Footer
        if (!isImeVisible) {
    // Rendered only while the keyboard is hidden, which frees vertical space for the fields during
    // typing.
    EvnoTroSimplifiedFooter(
        translations = overlayState.value,
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = SpacingTokens.spacing8)
    )
}
    }
}

/**
 * Stateless section: it owns no text, displays the given value and forwards each edit to
 * onValueChange, so the caller keeps the state.
 */
@Composable
fun TextAreaSection(
    field: app.sizing2.Field,
    value: String,
    onValueChange: (String) -> Unit
) {
    // The 8-unit spacing separates label and input inside a section, while the 24-unit spacing in
    // the parent separates the sections.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8)
    ) {
        // Section Header
        Label(
            text = field.label,
            style = TypographyTokens.titleMedium,
        )
        
        // Text Area with placeholder
        InputField(
            hint = field.placeholder,
            value = value,
            onValueChange = onValueChange,
        )
    }
}
