/*
 * Builds a product-page size widget in Compose: an inline button that opens a bottom sheet with
 * the full finder, plus a separate account overlay sheet. EvnoTroWidget creates one
 * SizeFinderViewModel, keyed by every input, and a TranslationStore per locale. It then hands that
 * view model to the button, the finder sheet and the account overlay, so all three read and reset
 * the same state. The finder sheet opens from a local flag set by the button. The account overlay
 * opens whenever the view model's accountOverlayOpenFlow is true, and inside it either a login
 * flow or a navigation graph of account screens is shown. Both sheets size their content with
 * keyboardStableHeight so the sheet does not jump when the keyboard appears.
 */
package com.telretra.widgets.evnotro

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

import com.telretra.widgets.R
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens
import ui.components.Label
import ui.components.clickableNoRipple
import app.model.Counter
import app.model.HideAccountSheetLambda
import app.account.ui.AccountOverlay
import app.account.ui.AccountToastOverlay
import app.account.ui.addDestinations
import app.login.LoginFlowView
import kotlinx.serialization.serializer
import app.sizing.SizeLabels
import app.sizing2.PossessiveFormatter
import app.sizing2.SizeStrings
import app.sizing2.TranslationStore
import app.sizing2.Widget
import evnotro.EvnoTroView
import evnotro.compose.components.loginController
import evnotro.compose.components.parsedSize
import evnotro.compose.components.selectedProfileIdFlow
import valsarel.AccountHomeRoute
import valsarel.NavStepController
import valsarel.SizeFinderViewModel
import valsarel.EvnoTroViewModels
import valsarel.SuccessResult

/** Route of the account overlay's home: the serial name that type-safe navigation uses. */
private val routeClassName: String = AccountHomeRoute.INSTANCE.serializer().descriptor.serialName

/**
 * Drop-in **See your size** button that opens a bottom sheet with the full finder on tap.
 *
 * Renders nothing when [clientId] is blank or when both [productName] and [productType] are null.
 *
 * [productType] takes precedence over [productName] when both are supplied; [productName] is
 * only forwarded when [productType] is null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EvnoTroWidget(
    modifier: Modifier = Modifier,
    clientId: String,
    locale: String,
    productName: String? = null,
    productType: String? = null,
    productBrand: String? = null,
    productCategory: String? = null,
    environment: EvnoTroEnvironment = EvnoTroEnvironment.Production,
    callbacks: EvnoTroCallbacks = EvnoTroCallbacks(),
    overrides: EvnoTroWidgetOverrides = EvnoTroWidgetOverrides(),
    styles: EvnoTroStyles = EvnoTroStyles(),
    consent: EvnoTroConsent = EvnoTroConsent(),
) {
    if (clientId.isBlank()) return
    if (productName == null && productType == null) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val effectiveProductName = if (productType != null) null else productName
    // Keyed on locale only, so a new store, and a new preload below, happens only when the locale
    // changes.
    val store = remember(locale) { TranslationStore(locale) }
    // Every input that shapes the view model goes into the key, so changing any of them yields a
    // separate instance. For example, clientId "c1", locale "en" and productType "shoes", with the
    // rest null, give "c1|en||shoes|||" followed by the environment name.
    val vmKey = "$clientId|$locale|${effectiveProductName ?: ""}|${productType ?: ""}|${productBrand ?: ""}|${productCategory ?: ""}|${environment.name}"
    val vm: SizeFinderViewModel = viewModel(
        key = vmKey,
        factory = EvnoTroViewModels.viewModelFactory(
            appContext = context,
            clientId = clientId,
            locale = locale,
            productName = effectiveProductName,
            productType = productType,
            productBrand = productBrand,
            productCategory = productCategory,
            displayBrandTextColor = styles.brandTextColor,
            displayBrandBackgroundColor = styles.brandBackgroundColor,
            environment = environment,
            analyticsConsent = consent.analytics,
            preferencesConsent = consent.preferences,
            initialCallbacks = callbacks,
            translationStore = store,
        ),
    )
    // The view model outlives recompositions and was built with the first callbacks only.
    // Reassigning after every successful composition makes it call the caller's latest callbacks.
    SideEffect {
        vm.callbacks = callbacks
    }
    // The preload runs in this composable's scope, so it is cancelled when the widget leaves
    // composition.
    LaunchedEffect(store) { store.preload(scope) }
    // Keyed on the instance, so a new view model from a changed key is initialised again.
    LaunchedEffect(vm) { vm.initOnce() }
    // Keyed on Unit, so this runs once each time the widget enters composition, not again when the
    // view model changes.
    LaunchedEffect(Unit) { vm.renderCallback() }

    // Local state only, held by remember: the finder sheet starts closed whenever the widget
    // re-enters composition.
    var showSheet by remember { mutableStateOf(false) }
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val lastError by vm.lastErrorFlow.collectAsStateWithLifecycle()
    val isTranslationLoading by store.loading.collectAsStateWithLifecycle()
    if (lastError == null && isTranslationLoading) {
        EvnoTroInlineButton(
            modifier = modifier,
            viewModel = vm,
            overrides = overrides,
            onClick = { showSheet = true },
        )
    }

    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = { showSheet = false; vm.resetState() },
            sheetState = sheetState,
            containerColor = ColorPalette.colorWhite,
            dragHandle = null,
        ) {
            // keyboardStableHeight keeps the sheet height stable while the IME is shown.
            Box(modifier = Modifier.keyboardStableHeight(0.9f), contentAlignment = Alignment.TopStart) {
                EvnoTroView(
                    viewModel = vm,
                    onClose = {
                        scope.launch {
                            // The hide animation finishes before the flag drops, so the sheet
                            // slides out instead of vanishing. The view model is reset afterwards,
                            // matching the swipe-to-dismiss path above.
                            sheetState.hide()
                            showSheet = false
                            vm.resetState()
                        }
                    },
                )
            }
        }
    }

    // Called outside the showSheet check: the account overlay has its own open state and can
    // appear without the finder sheet.
    AccountOverlaySheet(vm)
}

/** Collects [SizeFinderViewModel.accountOverlayOpenFlow] and shows the account-overlay
 * [ModalBottomSheet] while it's true. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AccountOverlaySheet(vm: SizeFinderViewModel) {
    // These flows are collected before the early return, so the subscriptions stay alive while the
    // overlay is closed.
    val active by vm.accountOverlayOpenFlow.collectAsStateWithLifecycle()
    val isRefreshing by vm.isRefreshingFlow.collectAsStateWithLifecycle()
    val pendingNavOption by vm.selectedOptionFlow.collectAsStateWithLifecycle()
    val isSubmitting by vm.isSubmittingFlow.collectAsStateWithLifecycle()
    val isSyncing by vm.accountManager.isSyncingFlow.collectAsStateWithLifecycle()
    if (!active) return
    // After the early return, this effect leaves composition whenever active is false, so it runs
    // again on each reopening.
    LaunchedEffect(Unit) { vm.triggerAccountOverlayOpen() }
    val overlaySheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )
    val overlayScope = rememberCoroutineScope()
    // Used for in-app close actions: it animates the sheet out before telling the view model.
    // Swipe or outside-tap dismissal instead calls dismissAccountOverlay directly, since the sheet
    // is already closing.
    val dismissOverlay: () -> Unit = {
        overlayScope.launch {
            overlaySheetState.hide()
            vm.dismissAccountOverlay()
        }
    }
    // Passed as State rather than a plain value, so HideAccountSheetLambda can read the live open
    // flag.
    val overlayVisible = vm.accountOverlayOpenFlow.collectAsStateWithLifecycle()
    // Hides the overlay as soon as syncing starts.
    LaunchedEffect(isSyncing) {
        if (isSyncing) {
            // Also clears the sync flag, so the overlay opens again after a sign-in.
            HideAccountSheetLambda(overlaySheetState, vm, overlayVisible)()
        }
    }
    ModalBottomSheet(
        onDismissRequest = vm::dismissAccountOverlay,
        sheetState = overlaySheetState,
        containerColor = ColorPalette.colorWhite,
        dragHandle = null,
    ) {
        Box(modifier = Modifier.keyboardStableHeight(0.89f), contentAlignment = Alignment.TopStart) {
            // While refreshing, the login flow replaces the navigation graph. The nav controller
            // is remembered inside the else branch, so the account screen stack is discarded and
            // restarted once refreshing ends.
            if (isRefreshing) {
                LoginFlowView(
                    vm.loginController,
                    vm.accountManager,
                    vm.localization,
                    false,
                    null,
                    dismissOverlay,
                )
            } else {
                val navController = androidx.navigation.compose.rememberNavController()
                val navStepController = androidx.compose.runtime.remember(navController) {
                    NavStepController(navController)
                }
                val currentBackStackEntry = navController.currentBackStackEntryAsState().value
                // The destination route is compared with the home route's serial name to tell the
                // home screen from pushed screens.
                val isHomeRoute = currentBackStackEntry?.destination?.route == routeClassName
                // On home, back is always handled because it dismisses. Elsewhere it is handled
                // only when there is a screen to pop; otherwise back falls through to the sheet
                // itself.
                val canGoBack = isHomeRoute || navController.previousBackStackEntry != null
                // Back from the home route dismisses the overlay; elsewhere it pops one screen.
                BackHandler(enabled = canGoBack) {
                    if (isHomeRoute) dismissOverlay() else navController.popBackStack()
                }
                // The start destination is captured once per nav controller: the pending
                // option if there is one, else the account home.
                val startDestination = androidx.compose.runtime.remember(navController) {
                    pendingNavOption ?: AccountHomeRoute.INSTANCE
                }

                // Moving to or from the home screen fades; moves between other screens slide.
                // Forward navigation slides toward Start and pops slide toward End.
                NavHost(
                    navController = navController,
                    startDestination = startDestination,
                    enterTransition = {
                        when {
                            initialState.destination.route == routeClassName ->
                                androidx.compose.animation.fadeIn()
                            else ->
                                slideIntoContainer(
                                    AnimatedContentTransitionScope.SlideDirection.Start,
                                )
                        }
                    },
                    exitTransition = {
                        when {
                            targetState.destination.route == routeClassName ->
                                androidx.compose.animation.fadeOut()
                            else ->
                                slideOutOfContainer(
                                    AnimatedContentTransitionScope.SlideDirection.Start,
                                )
                        }
                    },
                    popEnterTransition = {
                        when {
                            initialState.destination.route == routeClassName ->
                                androidx.compose.animation.fadeIn()
                            else ->
                                slideIntoContainer(
                                    AnimatedContentTransitionScope.SlideDirection.End,
                                )
                        }
                    },
                    popExitTransition = {
                        when {
                            targetState.destination.route == routeClassName ->
                                androidx.compose.animation.fadeOut()
                            else ->
                                slideOutOfContainer(
                                    AnimatedContentTransitionScope.SlideDirection.End,
                                )
                        }
                    },
                ) {
                    // A back action is offered only when home is not the root of the stack, as
                    // happens when the start destination was a pending option. At the root it is
                    // null.
                    composable<AccountHomeRoute> { backStackEntry ->
                        val accountOnBack = if (navController.previousBackStackEntry != null) {
                            remember<() -> Unit>(navStepController) {
                                { navStepController.navController.popBackStack() }
                            }
                        } else null
                        AccountOverlay(
                            accountVM = vm.accountManager,
                            localization = vm.localization,
                            overlayNav = navStepController,
                            onDismiss = dismissOverlay,
                            hideProfileRow = isSubmitting,
                            onBack = accountOnBack,
                        )
                    }
                    // Registers the remaining account screens on the same graph, sharing the
                    // overlay navigator and dismiss action.
                    addDestinations(
                        accountVM = vm.accountManager,
                        shoeVM = vm.shoeChartViewModel,
                        measurements = vm.measurementFlows,
                        localization = vm.localization,
                        overlayNav = navStepController,
                        onDismiss = dismissOverlay,
                    )
                }
            }

            // Placed after the content in the same Box, so the toast draws above whichever screen
            // is showing.
            AccountToastOverlay(
                accountVM = vm.accountManager,
            )
        }
    }
}

/**
 * Connects the view model's flows to the stateless button. It turns a successful recommendation
 * into display text and reports each new size back to the view model.
 */
@Composable
private fun EvnoTroInlineButton(
    modifier: Modifier,
    viewModel: SizeFinderViewModel,
    overrides: EvnoTroWidgetOverrides,
    onClick: () -> Unit,
) {
    val viewModelState by viewModel.recommendationViewModel.uiState.collectAsStateWithLifecycle()
    val selectedProfileId by viewModel.accountManager.selectedProfileIdFlow.collectAsStateWithLifecycle()
    val primaryColor by viewModel.primaryColorFlow.collectAsStateWithLifecycle()
    val sizeStrings by viewModel.localization.widget.collectAsStateWithLifecycle()
    val widgetStrings = sizeStrings.widget
    val locale = viewModel.localization.locale

    // A size is parsed only when the recommendation state is a SuccessResult. In any other state
    // parsed is null and the button shows its default prompt.
    val parsed = (viewModelState as? SuccessResult)?.let { viewModel.recommendationViewModel.parsedSize() }
    val parsedSize: String? = parsed?.let {
        val aliases = SizeLabels.sizeAliases
        // When both generic and length exist they are joined, for example "42 / long"; otherwise
        // text is used, or "" when text is null. Empty parts are dropped and the rest joined with
        // "-". For example, pre "EU" gives "EU-42 / long". If every part is empty the result is ""
        // rather than null.
        val mainSize = if (it.generic != null && it.length != null) "${it.generic} / ${it.length}" else (it.text ?: "")
        listOfNotNull(it.pre, mainSize).filter { it.isNotEmpty() }.joinToString("-")
    }

    val resolvedProfileId = selectedProfileId
    // "{name} size" names the selected profile, as the steps do.
    val profileName = viewModel.selectedProfileName()

    // Re-runs only when the size text changes, and again on re-entering composition, so the same
    // size is not reported on every recomposition.
    androidx.compose.runtime.LaunchedEffect(parsedSize) {
        if (parsedSize != null) {
            viewModel.reportYourSize(parsedSize)
        }
    }

    EvnoTroInlineButtonContent(
        modifier = modifier,
        recommendationSize = parsedSize,
        profileName = profileName,
        overrides = overrides,
        color = primaryColor,
        widgetStrings = widgetStrings,
        locale = locale,
        onClick = onClick,
    )
}

/**
 * Stateless and public, so the button can be drawn from plain values. It picks one of three label
 * texts and shows the ruler icon only in the no-size default case.
 */
@Composable
fun EvnoTroInlineButtonContent(
    modifier: Modifier = Modifier,
    recommendationSize: String?,
    profileName: String?,
    overrides: EvnoTroWidgetOverrides,
    color: Color?,
    widgetStrings: Widget = SizeStrings.findSizeBanner.widget,
    locale: String = "en",
    onClick: () -> Unit,
) {
    // The icon appears only for the default prompt: no recommended size, and the icon override
    // left at Default.
    val showIcon = recommendationSize == null && overrides.icon == EvnoTroIconOverride.Default
    val iconRes = R.drawable.ruler_20
    val contentDesc: String? = null
    // With no primary colour from the view model, the slate palette colour is used for both icon
    // and text.
    val textColor = color ?: ColorPalette.colorSlate
    // The named text needs both a size and a profile name. A size alone uses recommendationText.
    // overrides.text applies only when there is no size.
    val label = if (recommendationSize != null && profileName != null) {
        // The {name} placeholder gets the profile name in possessive form for the given locale,
        // and {size} gets the size text. Each call to replace changes every occurrence of its
        // placeholder.
        widgetStrings.namedRecommendationText
            .replace("{name}", PossessiveFormatter.toPossessive(profileName, locale))
            .replace("{size}", recommendationSize)
    } else if (recommendationSize != null) {
        widgetStrings.recommendationText.replace("{size}", recommendationSize)
    } else {
        overrides.text ?: widgetStrings.text
    }
    Row(
        modifier = modifier.clickableNoRipple(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing8),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showIcon) {
            // With a null content description, accessibility services skip the icon and read only
            // the label beside it.
            Icon(painter = painterResource(iconRes), contentDescription = contentDesc, tint = textColor)
        }
        Label(text = label, style = TypographyTokens.labelMedium, color = textColor)
    }
}

/**
 * Caps the content height at `maxHeight - (1 - fraction) * fullHeight`, where fullHeight is
 * remembered while the IME is hidden, so the height stays stable when the keyboard opens.
 */
@Composable
private fun Modifier.Companion.keyboardStableHeight(fraction: Float): Modifier {
    // Read inside the layout block, so IME changes trigger a new measurement instead of a
    // recomposition.
    val imeInsets = WindowInsets.ime
    // Holds the full height, meaning the available height plus keyboard height, across
    // measurements. A count of zero is treated as not yet recorded.
    val measuredAtMaxHeight = remember { Counter() }
    return layout { measurable, constraints ->
        if (!constraints.hasBoundedHeight) {
            // Without a height bound there is nothing to cap, so the content is measured with the
            // incoming constraints unchanged.
            val p = measurable.measure(constraints)
            layout(p.width, p.height) { p.place(0, 0) }
        } else {
            val imeH = imeInsets.getBottom(this)
            // The full height is refreshed whenever the keyboard is hidden, or on the first
            // measurement. While the keyboard is up, the stored value is kept.
            if (imeH == 0 || measuredAtMaxHeight.count == 0) measuredAtMaxHeight.count = constraints.maxHeight + imeH
            // For example, maxHeight 2000 with no keyboard stores 2000, so at fraction 0.9 the cap
            // is 2000 - 200 = 1800. If the keyboard then shrinks maxHeight to 1200, the stored
            // 2000 still gives 1200 - 200 = 1000. The result is clamped to 0..maxHeight.
            val cap = (constraints.maxHeight - (1f - fraction) * measuredAtMaxHeight.count)
                .roundToInt().coerceIn(0, constraints.maxHeight)
            // Setting minHeight and maxHeight to the same cap forces the content to exactly that
            // height, whatever it would prefer.
            val p = measurable.measure(constraints.copy(minHeight = cap, maxHeight = cap))
            layout(p.width, p.height) { p.place(0, 0) }
        }
    }
}
