/*
 * Coordinates a size-finder widget: it owns the form, step, styling and account state, wires one
 * API client, trackers and stores together, and moves the user through measurement steps to a
 * recommendation. productId stays empty until startProduct, and the submit and fit keys are built
 * from its fields. The step shown is the last entry of stepHistory, or the flow's first step when
 * the history is empty. advanceToNextStep validates, submits in the background and appends the
 * next step, while loadData, onLogin and profile switches refill the form and may jump straight to
 * Recommendation. Every logout ends in clearMeasurements.
 */
package valsarel

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telretra.widgets.R
import com.telretra.widgets.evnotro.EvnoTroCallbacks
import com.telretra.widgets.evnotro.api.EvnoTroEnvironment
import api.AuthenticatedClient
import api.EncryptedTokenStore
import api.EvnoTroApi
import api.TokenStore
import app.fit.BraSize
import app.fit.FootwearBrand
import app.fit.GenderGroup
import app.fit.ProductCategory
import app.fit.ProductGender
import app.fit.ProductRequest
import app.fit.EvnoTroConfig
import app.model.AnalyticsOpenSender
import app.model.DismissAccountOverlayAction
import app.model.InitOnceLambda
import app.model.RenderCallbackLambda
import app.model.YourSizeEventLambda
import app.sizing.AccountTracker
import app.sizing.FinderAnalyticsEvent
import app.sizing.ShoeStepState
import app.sizing.MeasurementsForm
import app.sizing.EventDispatcher
import app.sizing.EventTracker
import app.sizing.EvnoTroStore
import app.sizing.FlowRules
import app.sizing.FlowState
import app.sizing.Gender
import app.sizing.MeasureUtils
import app.sizing.MeasurementStep
import app.sizing.MeasurementField
import app.sizing.FitPreferenceState
import app.sizing.RequestCache
import app.sizing.EvnoTroTracker
import app.sizing.BraSizeState
import app.sizing2.TranslationStore
import app.token.LocaleUtils
import ui.components.AvatarPalette
import ui.components.Severity
import evnotro.theme.ColorPalette
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class SizeFinderViewModel(
    context: Context,
    internal val clientId: String,
    locale: String,
    internal val requestedProductId: String?,
    internal val requestedSku: String?,
    internal val preferredSizeSystem: String?,
    authToken: String?,
    primaryColor: Color?,
    secondaryColor: Color?,
    environment: EvnoTroEnvironment,
    enableAnalytics: Boolean,
    enablePreferences: Boolean,
    initialCallbacks: EvnoTroCallbacks,
    internal val localization: TranslationStore
) : ViewModel() {

    companion object {

        @JvmField
        var activeInstances = 0

        /**
         * Signs [viewModel] in with the tokens a sign-in gave, in its own scope, as RestoreSessionContinuation
         * resumes it; without both tokens nothing starts.
         */
        internal fun restoreSession(viewModel: SizeFinderViewModel, access: String?, refresh: String?, continuation: RestoreSessionContinuation): Job? =
            if (access == null || refresh == null) null else viewModel.viewModelScope.launch { viewModel.onLogin(access, refresh) }
    }

    // ── Shared state ──────────────────────────────────────────────────────────────────────────

    internal var productInfo: EvnoTroConfig? = null

    // Audience of the current product; set by startProduct().
    internal var gender: ProductGender = ProductGender.Unisex
    /**
     * Empty until startProduct(); loadData skips the fit recommendation while it is empty.
     */
    internal var productId: String = ""
    /**
     * When null, the form and submission keys use productId instead.
     */
    internal var variantId: String? = null
    internal var productTitle: String = ""
    internal var isInitialized: Boolean = false
    internal var hasStarted: Boolean = false
    /** True while the sheet is open; sizes shown then are not reported as "your size". */
    internal var isFinderSheetOpen: Boolean = false

    // ── Infrastructure ────────────────────────────────────────────────────────────────────────

    internal val loadingDelayMillis = 900L
    internal val successDelayMillis = 1500L

    /**
     * Volatile, so a replacement written on one thread is visible to reads on any other thread
     * without extra locking.
     */
    @Volatile
    internal var callbacks: EvnoTroCallbacks = initialCallbacks

    /**
     * Derived once from the locale string. It is passed as the market to recommendations and picks
     * the default bra and shoe size systems in onLogin, loadData and clearMeasurements.
     */
    internal val localeTag = LocaleUtils.countryCode(locale)

    /**
     * A token passed in by the host wins, and the session then lives in an AuthTokenStore built
     * from it. Without one, tokens go to an EncryptedTokenStore keyed by clientId on the
     * application context. This one store backs the authenticated client, the profile manager and
     * both token resolvers below.
     */
    private val sessionStore: TokenStore = authToken?.let { AuthTokenStore(it) }
        ?: EncryptedTokenStore(context.applicationContext, clientId)

    // One authenticated client is shared by the API and the event dispatcher.
    private val authedClient = AuthenticatedClient(environment, sessionStore, ::onReset)

    /**
     * Every API call made by the stores, the recommendation cache, the profile manager, the login
     * flow and the chart engine goes through this one instance.
     */
    internal val apiClient: EvnoTroApi = EvnoTroApi(authedClient)

    // ── Server synchronization ───────────────────────────────────────────────────────────────

    private val eventDispatcher = EventDispatcher(
        baseUrl = environment.eventsBaseUrl,
        client = authedClient,
        scope = viewModelScope,
        isDebug = UiUtils.isDebuggable(context.applicationContext)
    )

    /**
     * With analytics off, a no-op tracker stands in, so callers never check the flag.
     */
    internal val analyticsModule: EvnoTroTracker = if (enableAnalytics) {
        // The token resolver is passed as a function reference, so each event reads the access
        // token current at send time rather than the one present at construction.
        EventTracker("size_finder_module", clientId, ::resolveFinderSessionToken, eventDispatcher)
    } else {
        EvnoTroTracker { _, _ -> }
    }

    /**
     * Same no-op fallback for account events when analytics is off.
     */
    private val accountTracker: AccountTracker = if (enableAnalytics) {
        // Account events share the same dispatcher but carry their own module name and token
        // resolver.
        EventTracker("account_module", clientId, ::resolveAccountSessionToken, eventDispatcher)
    } else {
        AccountTracker { _, _ -> }
    }

    /**
     * enablePreferences is handed to the store. The saved form, the unit system, the active
     * profile index and the shoe reference are all read and written through it.
     */
    internal val measurementRepository = EvnoTroStore(context.applicationContext, apiClient, enablePreferences)
    /**
     * Shares viewModelScope and the finder tracker. advanceToNextStep and clearMeasurements empty
     * its pendingRequests and results directly, so no stale result outlives new inputs or a
     * logout.
     */
    internal val recommendationCache = RequestCache(apiClient, viewModelScope, analyticsModule)

    // ── State owners ─────────────────────────────────────────────────────────────────────────

    internal val measurementFlows = MeasurementsForm()
    /**
     * Each step wrapper takes the state object built on the line before it, so the wrappers must
     * stay declared after the state they wrap or they would receive an uninitialised value.
     */
    internal val measurementsStepState = MeasurementsStepState(measurementFlows)
    internal val flowState = FlowState()
    internal val braState = BraSizeState()
    internal val braSizeStepState = BraSizeStepState(braState)
    internal val fitState = FitPreferenceState()
    internal val fitStepState = FitStepState(fitState)
    internal val shoeState = ShoeStepState()
    /**
     * It is given the same session store that backs the authenticated client, along with the
     * account tracker and clientId.
     */
    val accountManager = ProfileManager(apiClient, sessionStore, viewModelScope, accountTracker, clientId)

    /**
     * The third argument joins the API base URL and the client ID with '|', so it differs for
     * every environment and client pair.
     */
    internal val shoeChartViewModel = SizeChartViewModel(
        apiClient, clientId, "${environment.apiBaseUrl}|$clientId",
        shoeState, viewModelScope
    )

    // ── Orchestrators ────────────────────────────────────────────────────────────────────────

    internal val recommendationViewModel = RecommendationViewModel(
        recommendationCache, analyticsModule,
        measurementFlows, flowState, braState, fitState, shoeState,
        viewModelScope
    )

    /**
     * The lambda reads isEditing when it is called (after a sign-in), not when it is built, so the
     * later-declared isEditing is already set. While editing, the user's gender selection is kept;
     * otherwise it is forced to Female before the sign-in is handed to the profile manager's login
     * listener.
     */
    internal val loginFlowViewModel = LoginViewModel(
        apiClient, locale, viewModelScope, accountTracker
    ) { access, refresh ->
        if (!isEditing.value)
            measurementFlows.selection.value = Gender.Female
        accountManager.onLoginListener?.invoke(access, refresh)
    }

    // ── Navigation ────────────────────────────────────────────────────────────────────────────

    internal val garmentTypeFlow = MutableStateFlow(ProductCategory.Tops)
    /**
     * The last element is the current step; an empty list means the flow's first step
     * (ShoeBrand for footwear, Measurements otherwise).
     */
    internal val stepHistory = MutableStateFlow<List<MeasurementStep>>(emptyList())
    val stepHistoryFlow: StateFlow<List<MeasurementStep>> = stepHistory.asStateFlow()

    // ── UI-layer state ────────────────────────────────────────────────────────────────────────

    internal val accountOverlayOpen = MutableStateFlow(false)
    val accountOverlayOpenFlow: StateFlow<Boolean> = accountOverlayOpen.asStateFlow()

    /**
     * The chosen account-overlay destination. resetState sets it back to null when the sheet is
     * dismissed.
     */
    internal val selectedOption = MutableStateFlow<AccountNavStep?>(null)
    val selectedOptionFlow: StateFlow<AccountNavStep?> = selectedOption.asStateFlow()

    internal val isSubmitting = MutableStateFlow(false)
    val isSubmittingFlow: StateFlow<Boolean> = isSubmitting.asStateFlow()

    /**
     * Cleared by onLogin when the overlay was closed at sign-in, and by resetState.
     */
    internal val isRefreshing = MutableStateFlow(false)
    val isRefreshingFlow: StateFlow<Boolean> = isRefreshing.asStateFlow()

    /**
     * The garment type decides the first step of an empty history. Eager sharing keeps .value
     * readable with no collectors.
     */
    val currentStep: StateFlow<MeasurementStep> = combine(stepHistory, garmentTypeFlow) { history, garmentType ->
        history.lastOrNull()
            ?: if (garmentType == ProductCategory.Footwear) MeasurementStep.ShoeBrand else MeasurementStep.Measurements
    }.stateIn(viewModelScope, SharingStarted.Eagerly, MeasurementStep.Measurements)

    // ── Dialog loading state ─────────────────────────────────────────────────────────────────

    internal val isSaving = MutableStateFlow(false)
    internal val isSavingFlow: StateFlow<Boolean> = isSaving.asStateFlow()

    internal val lastError = MutableStateFlow<Throwable?>(null)
    internal val lastErrorFlow: StateFlow<Throwable?> = lastError.asStateFlow()

    /**
     * Read when a sign-in completes. The login lambda then keeps the gender selection, and onLogin
     * keeps the form while it is true. onLogin and resetState both clear it afterwards.
     */
    internal val isEditing = MutableStateFlow(false)
    internal val isEditingFlow: StateFlow<Boolean> = isEditing.asStateFlow()

    /**
     * Starts Idle. resetState returns it to Idle after cancelling loadJob.
     */
    internal val loadState = MutableStateFlow<AddToCartState>(AddToCartState.Idle)
    internal val loadStateFlow: StateFlow<AddToCartState> = loadState.asStateFlow()

    // Running load job; cancelled and cleared by resetState().
    internal var loadJob: Job? = null

    /**
     * Cleared together with isEditing by both onLogin and resetState.
     */
    internal val isAnimating = MutableStateFlow(false)
    internal val isAnimatingFlow: StateFlow<Boolean> = isAnimating.asStateFlow()

    /** Signals a reset of the answers (FitResetAction); collectReset cancels the running recommendation. */
    internal val resetActive = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    internal val isShowingResults = MutableStateFlow(false)
    internal val isShowingResultsFlow: StateFlow<Boolean> = isShowingResults.asStateFlow()

    // ── Styling ───────────────────────────────────────────────────────────────────────────────

    private val primaryColor = MutableStateFlow(primaryColor)
    /**
     * Starts with the host's color. applyConfigColors fills it only while it is still null.
     */
    internal val primaryColorFlow: StateFlow<Color?> = this.primaryColor.asStateFlow()

    private val secondaryColor = MutableStateFlow(secondaryColor)
    internal val secondaryColorFlow: StateFlow<Color?> = this.secondaryColor.asStateFlow()

    // ── Initialization ────────────────────────────────────────────────────────────────────────

    init {

        // Both listeners are assigned before initialize() is launched, so login or logout
        // callbacks raised during initialization are not missed.
        accountManager.onLoginListener = { access, refresh -> onLogin(access, refresh) }

        registerLogoutListener()

        // Profile initialization runs in a launch of its own, so the start-up load does not wait
        // for it.
        viewModelScope.launch {
            accountManager.initialize()
        }

        // The chosen unit system is saved whenever it changes.
        viewModelScope.launch {
            // The collector is given this view model, and the collection lasts as long as
            // viewModelScope.
            DropFirstCollector(this@SizeFinderViewModel).collect()
        }
        // collectReset and followSelectedProfile each collect in a coroutine of their own, so
        // neither blocks the other or the constructor. Both stop when viewModelScope is cancelled.
        viewModelScope.launch { collectReset() }
        viewModelScope.launch { followSelectedProfile() }
    }

    /**
     * When another size profile is chosen (switcher, "Shop for", added or removed profile), keeps its
     * index as StartupTask reads it (0 = the default, then the others in list order) and, outside
     * the start-up load, loads the form from it and goes on as start-up does. When the chosen
     * profile only moves in the list (one before it removed), its new index is kept; the first
     * selection of a load (none before) saves nothing, so the stored index waits for StartupTask.
     */
    private suspend fun followSelectedProfile() {
        // previous starts at the selection already present, so an unchanged first emission counts
        // as neither a switch nor a move. previousIndex starts at -1, so no move is seen before a
        // first index is known.
        var previous = accountManager.selectedProfileId.value
        var previousIndex = -1
        // A change to the profile list re-emits the same ID, and that is how a shifted position
        // gets noticed.
        combine(accountManager.selectedProfileId, accountManager.profiles) { id, _ -> id }.collect { id ->
            val switched = previous != null && id != null && id != previous
            // Index 0 is the default profile when one exists, followed by the non-default profiles
            // in order. The index is -1 when the ID is not in that list.
            val index = with(accountManager) {
                (listOfNotNull(defaultProfile) + nonDefaultProfiles).indexOfFirst { it.id == id }
            }
            // Example: with [Default, A, B] and B selected, the index is 2. Removing A gives
            // [Default, B] and index 1, so moved is true and 1 is saved.
            val moved = id == previous && previousIndex >= 0 && index >= 0 && index != previousIndex
            previous = id
            previousIndex = index
            // An index of -1 is never saved, even on a switch.
            if (index >= 0 && (switched || moved)) measurementRepository.saveActiveProfileId(index)
            if (!switched) return@collect
            // While isSaving is true, a switch still saves the index but leaves the form and the
            // history alone.
            if (isSaving.value) return@collect
            // Emptying the history restarts the flow at its first step. showRecommendations then
            // jumps to Recommendation if the form loaded for the new profile is already complete.
            stepHistory.value = emptyList()
            loadData()
            showRecommendations()
        }
    }

    /** Resets the measurement state whenever the profile manager logs out. */
    fun registerLogoutListener() {

        // Assigning here replaces any earlier onLogout handler.
        accountManager.onLogout = { clearMeasurements() }
    }

    /** Starts the start-up load once; the widget calls it when it first composes. */
    fun initOnce() = InitOnceLambda(this)()

    /** The start-up load that opening the sheet runs when the widget has not yet. */
    internal suspend fun runInitializationSequence() = StartupTask(this)()

    /** Tells the host that the widget rendered. */
    fun renderCallback() = RenderCallbackLambda(this)()

    /** Reports the size the inline button shows. */
    fun reportYourSize(size: String?) = YourSizeEventLambda(size, this)()

    /** Reports that the account overlay opened. */
    fun triggerAccountOverlayOpen() = AnalyticsOpenSender(this)()

    /** Closes the account overlay and the login flow. */
    fun dismissAccountOverlay() = DismissAccountOverlayAction(this)()

    /** Continue on any step: validates, saves and moves on. */
    fun onContinue() = advanceToNextStep()

    /** A brand picked from the search list ends the brand step: the flow moves on. */
    fun skipShoeBrand() {
        // This acts only on the brand step. On any other step the call does nothing.
        if (currentStep.value == MeasurementStep.ShoeBrand) advanceToNextStep()
    }

    /** The product's consumer group ("adults", "kids", …), which the no-size page reads. */
    val productReference: String get() = recommendationViewModel.product?.consumerGroup ?: ""

    // ── Product ──────────────────────────────────────────────────────────────────────────────

    /** Applies the colors of [config] to the colors the host app left unset. */
    internal fun applyConfigColors(config: EvnoTroConfig?) {

        // Host colors always win; config colors only fill the ones left null. A hex that
        // parseColor maps to null leaves the color unset.
        if (config == null) return

        if (secondaryColor.value == null) {
            // Example: with no host secondary color, a config background that parses to a color
            // becomes the secondary color.
            config.brandBackgroundColor?.let { UiUtils.parseHexColor(it) }?.let { secondaryColor.value = it }
        }

        if (primaryColor.value == null) {
            config.brandTextColor?.let { UiUtils.parseHexColor(it) }?.let { primaryColor.value = it }
        }
    }

    /** Takes over the product the size finder was opened for and reports the init event. */
    internal fun startProduct(product: ProductRequest) {

        // The step flow and the fit step both follow the product category. Footwear makes an empty
        // history start at ShoeBrand.
        garmentTypeFlow.value = product.category
        fitStepState.mutableFlow.value = product.category

        // These fields feed the submit and fit keys, where variantId is used over productId, and
        // updateGender's fallback audience.
        gender = product.gender
        productTitle = product.productTitle
        productId = product.productId
        variantId = product.variantId

        // promotedBrands is looked up by gender.value. A missing entry, or a value that is not a
        // list, gives an empty selection, and each element is turned into a string.
        shoeChartViewModel.gender = gender
        // The brands the merchant promotes for this audience lead the brand chips, so productInfo
        // has to be set before this call.
        shoeChartViewModel.selections =
            (productInfo?.promotedBrands?.get(gender.value) as? List<*>)?.map { it.toString() } ?: emptyList()

        // The recommendation engine gets the category and a context with the IDs, the size guide
        // URL, localeTag as the market and the host's preferred size system.
        recommendationViewModel.category = product.category
        recommendationViewModel.product = RecommendationContext(
            productId = product.productId, variantId = product.variantId, category = product.productTitle,
            sizeGuide = product.productUrl, market = localeTag, sizeLocale = preferredSizeSystem, clientId = clientId,
            sizeDimensions = product.sizeDimensions, consumerGroup = product.consumerGroup,
        )

        // Init is reported on every startProduct call, with the product ID and the category value
        // sent as the flow.
        analyticsModule.onFinderEvent(
            FinderAnalyticsEvent.Init,
            mapOf("product_id" to product.productId, "flow" to product.category.value)
        )
    }

    // ── Login ────────────────────────────────────────────────────────────────────────────────

    /**
     * Stores the tokens, waits for the profiles and the account, greets the user and
     * reloads or keeps the measurement form.
     */
    internal suspend fun onLogin(access: String, refresh: String) {

        // The tokens are stored and isLoggedIn is raised before any fetch below is started.
        accountManager.tokenStore.saveTokens(access, refresh)
        accountManager._isLoggedIn.value = true

        // isLoggedIn was set true just above, so the profile fetch is launched here.
        val profilesJob = if (!accountManager.isLoggedIn.value) {
            // A job that is already completed lets joinAll return at once for this side.
            Job().also { it.complete() }
        } else {
            // The loading flag is raised before the launch, so the UI shows loading before
            // fetchProfiles starts.
            accountManager._isLoading.value = true
            // The fetch runs in the profile manager's scope, not in this coroutine, so onLogin
            // waits for it only through joinAll.
            accountManager.scope.launch { accountManager.fetchProfiles() }
        }

        // refreshAccount returns a Job, which is joined together with the profile fetch.
        val accountJob = accountManager.refreshAccount()

        // Both jobs are awaited so the greeting uses the fetched user name and the fetched profile
        // list.
        joinAll(profilesJob, accountJob)

        // This is the first word of the user name. "Ana Lopez" gives "Ana"; a null name, or one
        // starting with a space, gives "".
        val firstName = accountManager.fullName.value
            ?.split(' ')
            ?.firstOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?: ""

        // Null when firstName is empty; the avatar color is then left null as well.
        val initial = firstName.firstOrNull()?.uppercaseChar()?.toString()

        val selectedId = accountManager.selectedProfileId.value
        // This is the 1-based position of the selected profile, so the third profile gives 3. It
        // is 0 when no profile is selected or the ID is not in the list.
        val avatarIndex = accountManager.profiles.value
            .indexOfFirst { it.id == selectedId }
            .takeIf { it >= 0 }
            ?.let { it + 1 }
            ?: 0

        // With firstName "", the {name} placeholder is replaced by nothing, and the avatar gets
        // neither text nor a color.
        accountManager.showMessage(
            text = localization.account.value.signIn.welcomeToast.replace("{name}", firstName),
            severity = Severity.Positive,
            avatarText = initial,
            avatarColor = if (initial != null) AvatarPalette.colorAt(avatarIndex) else null
        )

        // These are captured before isEditing is cleared below, because the branches depend on the
        // state from before login.
        val wasSearching = accountOverlayOpen.value
        val wasEditing = isEditing.value

        isEditing.value = false
        isAnimating.value = false

        // With the overlay open, syncing is flagged and the login flow is reset in a new coroutine
        // that onLogin does not wait for. Otherwise refreshing is cleared and the reset runs
        // inline.
        if (wasSearching) {

            accountManager.isSyncing.value = true

            viewModelScope.launch {
                loginFlowViewModel.reset()
            }

        } else {

            isRefreshing.value = false
            loginFlowViewModel.reset()
        }

        // Editing keeps the form as it is; only footwear is synced with the selected profile.
        // Otherwise the form is reset the same way clearMeasurements does it and then reloaded
        // from the profile or the saved form.
        if (wasEditing) {

            if (garmentTypeFlow.value == ProductCategory.Footwear) {

                val profileId = accountManager.selectedProfileId.value

                if (profileId != null) {

                    // The shoe reference is submitted only for a selected profile. With none
                    // selected, nothing is sent.
                    measurementRepository.submitShoeReference(shoeState, flowState, profileId, clientId)
                }
            }

        } else {

            stepHistory.value = emptyList()

            val s = measurementsStepState.state
            s.selection.value = null
            s.enteredAge.value = ""
            s.enteredHeight.value = ""
            s.enteredWeight.value = ""
            s.enabled.value = false

            measurementsStepState.errorFlow.value = null
            measurementsStepState.visible.value = true
            flowState.reset()
            braState.setUnit(localeTag)

            // 50 is the same value loadData falls back to when no saved fit or length exists.
            fitState.garmentFitValue.value = 50
            fitState.garmentLengthValue.value = 50

            // Shoe state goes back to the locale's size system, with the host's preferred system
            // passed along.
            shoeState.resetToLocale(localeTag, preferredSizeSystem)

            // loadData runs in this coroutine, so the form is refilled before showRecommendations
            // checks it.
            loadData()
        }

        // This jumps straight to Recommendation when the form restored above already satisfies
        // every step.
        showRecommendations()
    }

    // ── Gender ───────────────────────────────────────────────────────────────────────────────

    /**
     * Fills in the form gender when none is selected: the profile gender when the
     * selected profile is the default one, otherwise the product's audience.
     */
    fun updateGender() {

        // A gender the user already selected is never overwritten.
        if (measurementFlows.selection.value != null) return

        // The account gender counts only when the selected profile is the default one; otherwise
        // the product audience decides.
        val accountGender = accountManager.userGender.value
        // Example: account gender FEMALE with a non-default profile selected gives null here, so
        // for a Male product the selection becomes Male.
        val profileGender =
            if (accountGender == null || accountManager.selectedProfile?.defaultProfile != true) null
            else accountGender

        measurementFlows.selection.value = when (profileGender) {
            app.fit.Gender.MALE       -> Gender.Male
            app.fit.Gender.FEMALE     -> Gender.Female
            app.fit.Gender.NON_BINARY -> Gender.NonBinary
            app.fit.Gender.UNKNOWN    -> Gender.Unknown
            // A Unisex product with no usable profile gender leaves the selection null, so the
            // user has to pick one.
            app.fit.Gender.Empty, null -> when (gender) {
                ProductGender.Male   -> Gender.Male
                ProductGender.Female -> Gender.Female
                ProductGender.Unisex -> null
            }
        }
    }

    /**
     * Advances to [MeasurementStep.Recommendation] when canProceed reports all
     * steps are satisfied for the current [flowType], or stays where it is.
     */
    fun showRecommendations() {

        // The gender passed to canProceed comes from the product audience, not from the form
        // selection. A Unisex product passes null.
        val flowType = garmentTypeFlow.value
        val productGender = when (gender) {
            ProductGender.Male   -> Gender.Male
            ProductGender.Female -> Gender.Female
            ProductGender.Unisex -> null
        }
        val canProceed = FlowRules.canProceed(flowType, measurementFlows, flowState, braState, fitState, accountManager.isLoggedIn.value, productGender, shoeState)

        // When any step is unsatisfied, both the history and the recommendation are left
        // untouched.
        if (!canProceed) return

        // This replaces the whole history, so earlier steps are dropped rather than kept under
        // Recommendation.
        stepHistory.value = listOf(MeasurementStep.Recommendation)
        // The refresh runs after the history change, so the view is already on Recommendation when
        // it starts.
        recommendationViewModel.refreshRecommendation()
    }

    /** Name of the selected profile, or null when none is selected or it is the default profile. */
    fun selectedProfileName(): String? {

        val profile = accountManager.selectedProfile ?: return null

        // The default profile gives null, so callers show a name only for the other profiles.
        return if (!profile.defaultProfile) profile.name else null
    }

    // ── Measurement submission ────────────────────────────────────────────────────────────────

    /**
     * Validates the current step, submits it, and advances to the next step.
     *
     * [MeasurementStep.Measurements]: validates inputs via [MeasureUtils.validateInputs], shows the
     *   error and marks the form enabled when there is one.
     * [MeasurementStep.ChestShape] for female: requires band and cup selections.
     * Shoe steps: require brand, size, and for width also the width.
     * Body-measurement steps: require a selected value.
     *
     * On success: fires the [FinderAnalyticsEvent.Step] event, computes the next step
     * from [FlowRules.requiredSteps], updates [stepHistory],
     * and refreshes the recommendation if Recommendation is reached.
     */
    fun advanceToNextStep() {

        // The step is read once, so validation, the analytics event, the submit and the next-step
        // lookup all use the same step.
        val step = currentStep.value

        if (step == MeasurementStep.Measurements) {

            val error = MeasureUtils.validateInputs(
                measurementsStepState.state.enteredAge.value,
                measurementsStepState.state.selection.value,
                measurementsStepState.state.enteredHeight.value,
                measurementsStepState.state.enteredWeight.value
            )

            // A successful check writes null here, which clears any error shown earlier.
            measurementsStepState.errorFlow.value = error
            // The form stays visible for every error except the Gender error.
            measurementsStepState.visible.value = error != MeasurementField.Gender

            if (error != null) {

                // On failure the form is marked enabled and the history is left as it is.
                measurementFlows.enabled.value = true
                return
            }

        } else {

            val hasValue = when {

                // Band and cup are required only for a Female selection; other selections fall
                // through to the general rule.
                step == MeasurementStep.ChestShape &&
                        measurementFlows.selection.value == Gender.Female ->
                    braState.selectedBandSize.value != null && braState.selectedCupSize.value != null

                // The brand step needs only a chosen brand.
                step == MeasurementStep.ShoeBrand ->
                    shoeState.selectedShoeBrand.value != null

                // The chosen shoe size lives in hint, where loadData restores shoeSizeRefId.
                // ShoeSize therefore checks hint, and ShoeWidth also needs status.
                step == MeasurementStep.ShoeSize ->
                    shoeState.hint.value != null

                step == MeasurementStep.ShoeWidth ->
                    shoeState.status.value != null && shoeState.hint.value != null

                else ->
                    step !in UiUtils.bodyMeasureKeys || flowState.valueForStep(step) != null
            }

            // A step without a value returns with no error shown, no event sent and nothing
            // submitted.
            if (!hasValue) return
        }

        // This fires only after the step passed validation.
        analyticsModule.onFinderEvent(FinderAnalyticsEvent.Step, mapOf("step" to step.value))

        val genderPrefix = if (measurementFlows.selection.value == Gender.Female) GenderGroup.Women else GenderGroup.Men
        // The key format must match the fit key built in loadData: the Women prefix applies only
        // to a Female selection, and every other selection, null included, uses Men. variantId is
        // used when present, falling back to productId.
        val key = "${genderPrefix.value}_${variantId ?: productId}"

        // Submission is fired without awaiting it, so the history advances below even if the
        // submit later fails.
        viewModelScope.launch {

            // The step and key are captured now, so a later change of step does not alter what
            // this job submits.
            SubmitStepJob(this@SizeFinderViewModel, step, key)()
        }

        // An empty or non-numeric age counts as 0.
        val age = measurementFlows.enteredAge.value.toIntOrNull() ?: 0
        // The required steps depend on the flow type, the age and whether the chart engine has
        // more than one size for the category. They are recomputed on every call, so a changed age
        // or chart takes effect at once.
        val requiredSteps = FlowRules.requiredSteps(garmentTypeFlow.value, age, shoeChartViewModel.sizesForCategory().size > 1)

        val currentIndex = requiredSteps.indexOf(step)
        // A step that is missing from requiredSteps (index -1), or that is the last one, yields no
        // next step. For [Measurements, ChestShape, Recommendation], ChestShape gives
        // Recommendation and Recommendation gives null.
        val nextStep = if (currentIndex >= 0 && currentIndex + 1 < requiredSteps.size)
            requiredSteps[currentIndex + 1] else null

        if (nextStep != null) {

            // Appending keeps the earlier steps in the history beneath the new one.
            stepHistory.update { it + nextStep }

            if (nextStep == MeasurementStep.Recommendation) {

                // Both caches are emptied first so the refresh cannot reuse results computed from
                // earlier inputs.
                recommendationCache.pendingRequests.clear()
                recommendationCache.results.clear()
                recommendationViewModel.refreshRecommendation()
            }
        }
    }

    // ── Profile form loading ──────────────────────────────────────────────────────────────────

    /**
     * Loads the form from the selected profile, or from the saved form when no profile is
     * selected; then the gender, the footwear charts, the fit values and the restart step.
     */
    suspend fun loadData() {

        // The selection is read once, and every branch below follows this value even if it changes
        // while loading.
        val profileId = accountManager.selectedProfileId.value
        val isFootwear = garmentTypeFlow.value == ProductCategory.Footwear

        if (profileId != null) {

            // A selected profile fills every state object through the repository, and the reset
            // and saved-form path below is skipped.
            measurementRepository.loadProfile(
                profileId, measurementFlows, flowState, braState, fitState,
                shoeState, localeTag.orEmpty(), preferredSizeSystem.orEmpty(), isFootwear
            )

        } else {

            // No selected profile: reset the form, then fill it from the saved form.
            measurementFlows.selection.value = null
            measurementFlows.enteredAge.value = ""
            measurementFlows.enteredHeight.value = ""
            measurementFlows.enteredWeight.value = ""
            measurementFlows.enabled.value = false

            flowState.reset()

            braState.setUnit(localeTag)

            shoeState.resetToLocale(localeTag, preferredSizeSystem)

            // When no form was saved, the result is null and the form stays at the reset values.
            val state = measurementRepository.loadForm()

            if (state != null) {

                state.footWidth?.let { flowState.selectedFootWidth.value = it }

                val brand = state.shoeBrandId
                val size = state.shoeSizeRefId

                // The shoe selection is restored only when both brand and size were saved; the
                // brand is rebuilt from its ID alone.
                if (brand != null && size != null) {

                    shoeState.selectedShoeBrand.value = FootwearBrand(brand, "")
                    shoeState.hint.value = size
                    shoeState.warning.value = state.shoeCategory
                }

                val m = state.measurements
                val genderField = m?.gender

                if (m != null && genderField != null) {

                    // A saved gender value that matches no Gender leaves the selection null.
                    measurementFlows.selection.value = Gender.entries
                        .firstOrNull { it.code == genderField }
                }
                // Height, weight and age are set only when saved, so missing ones keep the empty
                // strings from the reset.
                m?.height?.let { measurementFlows.enteredHeight.value = it }
                m?.weight?.let { measurementFlows.enteredWeight.value = it }
                m?.age?.let { measurementFlows.enteredAge.value = it }

                // Each saved body-shape choice replaces the reset value only when it is present.
                state.shoulderWidth?.let { flowState.selectedShoulderWidth.value = it }
                state.chestShape?.let { flowState.selectedChestShape.value = it }
                state.waistWidth?.let { flowState.selectedWaistWidth.value = it }
                state.hipAndThighWidth?.let { flowState.selectedHipAndThigh.value = it }
                state.bodyProportions?.let { flowState.selectedBodyProportions.value = it }

                // Saved bra system first, the locale's system otherwise.
                val braSystemField = state.braSystem
                // An unknown saved bra system code falls back to the locale's system.
                val preselectedUnit = if (braSystemField != null)
                    BraSize.findRegionByCode(braSystemField) ?: BraSize.parseRegion(localeTag)
                else
                    BraSize.parseRegion(localeTag)

                braState.selectedBraSystem.value = preselectedUnit

                val bandMap = state.bandSize
                // Band and cup are read under the chosen system's code; when there is no entry for
                // that code, the current value is kept.
                val bandVal = bandMap?.get(preselectedUnit.code)

                if (bandMap != null && bandVal != null) {

                    braState.selectedBandSize.value = bandVal
                }

                val cupMap = state.cupSize
                val cupVal = cupMap?.get(preselectedUnit.code)

                if (cupMap != null && cupVal != null) {

                    braState.selectedCupSize.value = cupVal
                }
            }
        }

        // Runs without a profile or with the default profile; updateGender still returns early
        // when a gender is already selected.
        if (profileId == null || accountManager.selectedProfile?.defaultProfile == true) {

            updateGender()
        }

        // The chart engine needs the audience and the brand charts before a size is selected.
        if (garmentTypeFlow.value == ProductCategory.Footwear) {

            // A non-numeric age is passed as null.
            shoeChartViewModel.age = measurementFlows.enteredAge.value.toIntOrNull()
            shoeChartViewModel.audience = measurementFlows.selection.value

            val brand = shoeState.selectedShoeBrand.value

            if (brand != null) {

                // selectSize runs only after this brand's charts have loaded, with age and
                // audience already set just above.
                shoeChartViewModel.loadChartsForBrand(brand)
                shoeChartViewModel.selectSize()
            }
        }

        // Fit and length: saved form values for the product, 50 otherwise.
        if (profileId == null) {

            val prefix = if (measurementFlows.selection.value == Gender.Female) GenderGroup.Women else GenderGroup.Men
            // Same key format as advanceToNextStep, so fit and length saved for a gender and
            // variant are read back under the same key.
            val key = "${prefix.value}_${variantId ?: productId}"
            // The saved form is read again here. With no saved form, or no entry for the key, both
            // values fall back to 50.
            val state = measurementRepository.loadForm()

            // Example: a Female selection with a null variantId and productId P1 reads the entry
            // stored under the Women prefix joined to P1 by an underscore.
            fitState.garmentFitValue.value = state?.garmentFit?.get(key) ?: 50
            fitState.garmentLengthValue.value = state?.garmentLength?.get(key) ?: 50

        } else if (productId.isNotEmpty()) {

            // With a profile but no product ID yet, fit and length are left unchanged.
            measurementRepository.loadFitPreferences(fitState, sizeProfileId = profileId, clientId = clientId, refProductId = productId)
        }

        // A logged-in user on an incomplete recommendation restarts the flow.
        val step = currentStep.value
        val flowType = garmentTypeFlow.value
        val isLoggedIn = accountManager.isLoggedIn.value
        val hasMultipleSizes = shoeChartViewModel.sizesForCategory().size > 1

        // The flow restarts only when the user is logged in, sits on Recommendation, and the form
        // is no longer complete.
        val restartStep = if (!isLoggedIn || step != MeasurementStep.Recommendation ||
            FlowRules.isInputComplete(flowType, measurementFlows, flowState, braState, fitState, shoeState, hasMultipleSizes)
        ) {
            null
        } else if (flowType == ProductCategory.Footwear) {
            MeasurementStep.ShoeBrand
        } else {
            MeasurementStep.Measurements
        }

        // restartStep always equals firstStep for its flow type here, so the history is emptied.
        if (restartStep != null) {

            val firstStep = if (garmentTypeFlow.value == ProductCategory.Footwear) MeasurementStep.ShoeBrand else MeasurementStep.Measurements

            stepHistory.value = if (restartStep == firstStep) emptyList() else listOf(restartStep)
        }
    }

    /** Clears in-flight load, search, refresh, editing and animation state on dismissal. */
    fun resetState() {

        // The job is cancelled and dropped before loadState returns to Idle.
        loadJob?.cancel()
        loadJob = null
        loadState.value = AddToCartState.Idle

        selectedOption.value = null
        isRefreshing.value = false
        accountOverlayOpen.value = false
        // The engine's loading flag is cleared as well, so its spinner does not outlive dismissal.
        shoeChartViewModel.isLoading.value = false
        loginFlowViewModel.reset()
        isEditing.value = false
        isAnimating.value = false
        // The sheet has closed: sizes from now on show on the button alone, the one found in it
        // first.
        isFinderSheetOpen = false
        (recommendationViewModel.uiState.value as? SuccessResult)?.let { reportYourSize(it.recommendation.size) }
    }

    // ── Private helpers ───────────────────────────────────────────────────────────────────────

    /** Supplies the session's access token to the size finder module's events. */
    private fun resolveFinderSessionToken(): String? = sessionStore.accessToken

    /** Supplies the session's access token to the account module's events. */
    private fun resolveAccountSessionToken(): String? = sessionStore.accessToken

    /** Called by the authenticated client; logs the user out. */
    private fun onReset() {

        // The authenticated client calls this. logout() then triggers onLogoutListener, which runs
        // clearMeasurements.
        accountManager.logout()
    }

    // Resets measurement and recommendation state after logout and shows the sign-out message.
    private fun clearMeasurements() {

        val s = measurementsStepState.state
        s.selection.value = null
        s.enteredAge.value = ""
        s.enteredHeight.value = ""
        s.enteredWeight.value = ""
        s.enabled.value = false

        measurementsStepState.errorFlow.value = null
        measurementsStepState.visible.value = true
        flowState.reset()
        braState.setUnit(localeTag)

        // Fit and length return to 50, the same value loadData uses when nothing is saved.
        fitState.garmentFitValue.value = 50
        fitState.garmentLengthValue.value = 50

        shoeState.resetToLocale(localeTag, preferredSizeSystem)

        // The recommendation state and both caches are cleared so the next session does not show
        // the previous user's results.
        recommendationViewModel.mutableUiState.value = IdleState
        recommendationViewModel.mutableResult.value = null
        recommendationViewModel.mutableSelectedSize.value = null
        recommendationViewModel.mutableLoading.value = false

        recommendationCache.pendingRequests.clear()
        recommendationCache.results.clear()

        // The saved form and the active profile ID are removed, so loadData after logout finds
        // nothing to restore.
        measurementRepository.clearForm()
        measurementRepository.clearActiveProfileId()

        // updateGender only fills an empty selection; it refills it from the product audience
        // after the reset.
        updateGender()

        // Emptying the history sends the flow back to the first step for the current category.
        stepHistory.value = emptyList()

        // The sign-out toast is shown last, after all state has been cleared.
        accountManager.showMessage(
            text = localization.account.value.signOut.verify.toast,
            iconRes = R.drawable.peacehand_16,
            iconColor = ColorPalette.colorSky,
            severity = Severity.Positive
        )
    }
}
