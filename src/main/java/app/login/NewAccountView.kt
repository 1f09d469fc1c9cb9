/*
 * Renders the email step of sign-in or registration. A scrollable column holds a fixed brand name,
 * a mode-dependent title, the email field and three selling points, above a footer bar whose
 * button starts the one-time-code flow. Texts come from the translation store's account and
 * overlay flows, collected as lifecycle-aware state. The email, its error and the loading flag
 * come from the login view model. Typing writes straight into the view model's flows, and the
 * button's click handler is remembered per view model.
 */
package app.login

import app.account.ui.buttonLabel
import app.account.ui.linkLabel
import app.account.ui.texts
import app.account.ui.title
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.telretra.widgets.R
import evnotro.compose.components.EvnoTroSimplifiedFooter
import evnotro.theme.ColorPalette
import evnotro.theme.ContentColors
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import valsarel.LoginViewModel
import app.sizing2.AccountTranslations
import app.sizing2.SellingPoints
import app.sizing2.EvnoTroTranslations
import app.sizing2.TranslationStore
import ui.components.Button
import ui.components.ButtonStyle
import ui.components.InputField
import ui.components.Label
import ui.components.clickableNoRipple

/**
 * Both modes share the field, the selling points and the click handler; isCreateAccount only swaps
 * the title and the button label. The caller's modifier is applied to the outer column before its
 * full width and white background.
 */
@Composable
fun NewAccountView(
    loginVM: LoginViewModel,
    localization: TranslationStore,
    isCreateAccount: Boolean,
    modifier: Modifier = Modifier
) {
    // State collections
    val accountState by localization.account.collectAsStateWithLifecycle()
    // Overlay translations are used only by the footer status content.
    val overlayUiState by localization.overlay.collectAsStateWithLifecycle()
    
    // Keyed on Unit, so this runs once each time the view enters composition. Recomposition or a
    // change of loginVM does not run it again.
    LaunchedEffect(Unit) {
        // A new action object is built and invoked in place. Because invoke is suspend, it runs
        // inside the effect's coroutine, which Compose cancels if the view leaves composition
        // before it finishes.
        TrackOtpStartAction(loginVM)()
    }

    // State for login functionality
    val email by loginVM.emailInput.collectAsStateWithLifecycle()
    // Only whether this is null matters below. A non-null error always shows the generic
    // translated message, never the error value itself.
    val emailError by loginVM.emailInputErrorFlow.collectAsStateWithLifecycle()
    // Loading only disables the footer button; the email field stays editable while a request
    // runs.
    val loading by loginVM.loadingFlow.collectAsStateWithLifecycle()

    // Focus manager for keyboard interactions
    val focusManager = LocalFocusManager.current

    // Main layout column
    Column(
        modifier = modifier.fillMaxWidth().background(ColorPalette.colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Scrollable content section
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f)
                .verticalScroll(rememberScrollState())
                .clickableNoRipple { clearFocus(focusManager) }
                .padding(horizontal = SpacingTokens.spacing16)
                .padding(top = SpacingTokens.spacing24, bottom = SpacingTokens.spacing12),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Header section with brand name and title
            Column(
                modifier = Modifier.padding(bottom = SpacingTokens.spacing32),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The brand name is a fixed string and is not taken from the translation store.
                Label(
                    text = "Fitmark",
                    style = TypographyTokens.titleLarge,
                    color = ContentColors.contentPrimary
                )
                // Create-account mode shows the title text. The other mode reuses the subtitle
                // from the same createAccount block.
                Label(
                    text = if (isCreateAccount) {
                        accountState.createAccount.texts.title
                    } else {
                        accountState.createAccount.texts.subtitle
                    },
                    style = TypographyTokens.titleLarge.copy(textAlign = TextAlign.Center),
                    color = ContentColors.contentSecondary
                )
            }

            // Email input section
            Column(
                modifier = Modifier.fillMaxWidth().padding(
                    bottom = SpacingTokens.spacing32 + SpacingTokens.spacing8
                ),
                verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
                horizontalAlignment = Alignment.Start
            ) {
                // Email label
                Label(
                    text = accountState.email,
                    style = TypographyTokens.titleMedium,
                    color = ContentColors.contentPrimary
                )
                
                // Email input field
                InputField(
                    accountState.emailPlaceholder,
                    email,
                    { updateEmail(loginVM, it) },
                    keyboardType = KeyboardType.Email,
                    isValid = emailError == null,
                    supportingText = if (emailError != null) accountState.errors.email else null
                )
            }
            
            // Selling points list
            USPList(accountState.createAccount.texts.linkLabel)
        }

        // Footer bar
        LoginFooterBar(
            actions = {
                FooterBarContent(isCreateAccount, loginVM, accountState, loading, this)
            },
            footer = {
                StatusContent(overlayUiState)
            }
        )
    }
}

/**
 * Receives overlay translations that NewAccountView has already collected, so the footer slot only
 * passes them on to the shared simplified footer.
 */
@Composable
private fun StatusContent(overlayUiState: EvnoTroTranslations) {
    EvnoTroSimplifiedFooter(translations = overlayUiState)
}

/**
 * Called when the scroll area is tapped, so tapping outside the field drops focus from the input.
 */
private fun clearFocus(focusManager: FocusManager) {
    focusManager.clearFocus()
}

/**
 * Editing the field clears the stored error at once. The red support label therefore disappears on
 * the first keystroke instead of waiting for the next submit.
 */
private fun updateEmail(loginVM: LoginViewModel, newValue: String) {
    loginVM.emailInput.value = newValue
    loginVM.emailInputError.value = null
}

/**
 * Called from the footer's actions slot, with that slot's RowScope passed as row. It takes the
 * already-collected translations and loading flag rather than flows, so it recomposes together
 * with NewAccountView's state.
 */
@Composable
private fun FooterBarContent(
    isCreateAccount: Boolean,
    loginVM: LoginViewModel,
    accountState: AccountTranslations,
    loading: Boolean,
    row: RowScope
) {
    // weight is only available inside RowScope. The scope is passed in explicitly because this
    // function is not a RowScope extension, and the button takes all free width of the footer row.
    val buttonModifier = with(row) { 
        Modifier.weight(1f) 
    }
    
    // Create-account mode uses its own button label. Otherwise the generic action label is shown.
    val buttonText = if (isCreateAccount) {
        accountState.createAccount.texts.buttonLabel
    } else {
        accountState.actions.continueAction
    }
    
    // Keyed on loginVM, so Button gets the same lambda on every recomposition. A new lambda is
    // made only when the view model instance changes.
    val onButtonClick: () -> Unit = remember(loginVM) {
        // StartOtpFunction(loginVM) is itself the handler, so calling it with no arguments is what
        // starts the flow on a tap.
        StartOtpFunction(loginVM)
    }
    
    // The last argument is the enabled flag. The button cannot be tapped while loadingFlow is
    // true, so a second submit waits until loading ends.
    Button(
        buttonText, 
        ButtonStyle.Black, 
        onButtonClick,
        buttonModifier, 
        !loading
    )
}

/**
 * Always draws the same three rows in a fixed order: shop smarter, one account, multiple profiles.
 * Only their texts come from usps; the icons are fixed drawables. NewAccountView passes the
 * selling points found under createAccount.texts.linkLabel.
 */
@Composable
fun USPList(
    usps: SellingPoints,
    modifier: Modifier = Modifier
) {
    // spacedBy puts the 32 gap only between rows, never above the first row or below the last.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(SpacingTokens.spacing32),
        horizontalAlignment = Alignment.Start
    ) {
        // The order of these calls is the order on screen, and none is conditional, so all three
        // rows always show.
        USPRow(
            icon = R.drawable.stars_20,
            title = usps.shopSmarter.title,
            description = usps.shopSmarter.description
        )
        
        USPRow(
            icon = R.drawable.ruler_20,
            title = usps.oneAccount.title,
            description = usps.oneAccount.description
        )
        
        USPRow(
            icon = R.drawable.members_20,
            title = usps.multipleProfiles.title,
            description = usps.multipleProfiles.description
        )
    }
}

/**
 * icon must be a drawable resource id, since painterResource loads it, and the icon's colour
 * always comes from the tint, not from the drawable.
 */
@Composable
fun USPRow(
    icon: Int,
    title: String,
    description: String
) {
    // Title and description form one annotated string. They wrap as a single paragraph, joined by
    // one space, with only the span styles differing.
    val uspText = buildAnnotatedString {
        // toSpanStyle keeps only the character styling of titleSmall, dropping paragraph settings
        // such as alignment, and copy then replaces its colour with contentPrimary.
        withStyle(
            TypographyTokens.titleSmall.toSpanStyle().copy(
                color = ContentColors.contentPrimary
            )
        ) {
            append(title)
        }
        // The space sits outside both styled spans, so it takes the Text's default style rather
        // than the title's or the description's.
        append(" ")
        withStyle(
            TypographyTokens.bodyMedium.toSpanStyle().copy(
                color = ContentColors.contentSecondary
            )
        ) {
            append(description)
        }
    }
    
    // With vertical centring, a description that wraps to several lines keeps the icon level with
    // the middle of the text block, not with its first line.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing16),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The content description is null, so accessibility services skip the icon and read only
        // the text beside it.
        Icon(
            painterResource(icon), 
            null,
            tint = ColorPalette.colorSlate
        )
        // With no modifier, Text is measured in the width left after the icon and the 16 spacing,
        // so long text wraps instead of pushing the icon out.
        Text(uspText)
    }
}
