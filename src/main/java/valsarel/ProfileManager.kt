/*
 * ProfileManager holds the signed-in user's account details, size profiles, shoe references and
 * toast as state flows, each mutable one paired with a read-only view for the UI. It also performs
 * the create, update and delete calls behind them. A session starts in initialize, which loads the
 * profile list and then the account. Selecting, adding or deleting a profile launches a load of
 * that profile and its references into sizeProfilesCache and sizeReferencesByProfile. Writes
 * either go through EvnoTroApi or are sent by hand as JSON through api.client.requestWithRetry,
 * and local state changes only after the request returns. logout clears the tokens and the user
 * and profile state, then calls onLogout.
 */
package valsarel

import androidx.compose.ui.graphics.Color
import api.ApiException
import api.EvnoTroApi
import api.TokenStore
import api.UnauthorizedException
import app.fit.Gender
import app.fit.PatchProfileRequest
import app.fit.PreferencesRequest
import app.fit.PreferencesResponse
import app.fit.PutUserRequest
import app.fit.ShoeReference
import app.fit.SizeProfileResponse
import app.fit.SizeProfileSummary
import app.sizing.AnalyticsEvent
import app.sizing.AccountEventListener
import app.sizing.track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import ui.components.Severity
import ui.components.ToastMessage

/**
 * Manages all profile state and CRUD operations.
 */
class ProfileManager(
    internal val api: EvnoTroApi,
    internal val tokenStore: TokenStore,
    internal val scope: CoroutineScope,
    internal val tracker: AccountEventListener,
    private val clientId: String,
) {
    // --- Size profiles ---
    internal val _profiles = MutableStateFlow<List<SizeProfileSummary>>(emptyList())
    /**
     * Replaced whole by loadProfiles, extended by addProfile, and patched in place by
     * renameProfile and updateProfileGenderAge.
     */
    val profiles: StateFlow<List<SizeProfileSummary>> = _profiles.asStateFlow()

    /**
     * Null before any selection and after logout; selectedProfile returns null whenever this id is
     * not in the current list.
     */
    internal val _selectedProfileId = MutableStateFlow<String?>(null)
    val selectedProfileId: StateFlow<String?> = _selectedProfileId.asStateFlow()

    /** True while the profile list loads (set by the caller, cleared by LoadProfilesLambda). */
    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    // --- User details ---
    internal val _fullName = MutableStateFlow<String?>(null)
    val fullName: StateFlow<String?> = _fullName.asStateFlow()

    internal val _userEmail = MutableStateFlow<String?>(null)
    val userEmail: StateFlow<String?> = _userEmail.asStateFlow()

    internal val _firstName = MutableStateFlow<String?>(null)
    val firstName: StateFlow<String?> = _firstName.asStateFlow()

    internal val _lastName = MutableStateFlow<String?>(null)
    val lastName: StateFlow<String?> = _lastName.asStateFlow()

    internal val _userGender = MutableStateFlow<Gender?>(null)
    val userGender: StateFlow<Gender?> = _userGender.asStateFlow()

    internal val _userBirthDate = MutableStateFlow<String?>(null)
    val userBirthDate: StateFlow<String?> = _userBirthDate.asStateFlow()

    internal val _userPreferences = MutableStateFlow<PreferencesResponse?>(null)
    val userPreferences: StateFlow<PreferencesResponse?> = _userPreferences.asStateFlow()

    // --- Message ---
    internal val _activeMessage = MutableStateFlow<ToastMessage?>(null)
    val activeMessage: StateFlow<ToastMessage?> = _activeMessage.asStateFlow()

    // --- Loading states ---
    private val _isLoadingAccount = MutableStateFlow(false)
    val isLoadingAccount: StateFlow<Boolean> = _isLoadingAccount.asStateFlow()

    var pendingEvent: PendingEvent? = null

    /**
     * Invoked as the last step of logout, after all state has been cleared, so a listener reading
     * the flows sees the signed-out values.
     */
    var onLogout: (() -> Unit)? = null

    /** Called with the tokens of a sign-in (a verified code or a completed registration). */
    var onLoginListener: (suspend (access: String, refresh: String) -> Unit)? = null

    /**
     * Set true once a sign-in has finished while the account overlay was open, which closes the
     * overlay; the overlay sets it back to false when it hides.
     */
    val isSyncing = MutableStateFlow(false)
    val isSyncingFlow: StateFlow<Boolean> = isSyncing.asStateFlow()

    /**
     * The one in-flight load for the selected profile; every launch into it first cancels the
     * previous one, so an earlier selection's load stops when a new one starts.
     */
    private var profileLoadJob: Job? = null

    /**
     * The coroutine showing the current toast; showMessage and clearMessage cancel it before
     * acting.
     */
    internal var messageJob: Job? = null

    // --- States ---
    internal val _isLoggedIn = MutableStateFlow(tokenStore.accessToken != null)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    /**
     * Keyed by profile id; each load assigns a new map rather than mutating, so collectors see
     * every change. logout resets it.
     */
    internal val sizeProfilesCache = MutableStateFlow<Map<String, SizeProfileResponse>>(emptyMap())

    /**
     * A concurrent map because it is written from coroutines in scope and from suspend callers
     * such as deleteShoeReference.
     */
    internal val sizeReferencesByProfile = ConcurrentHashMap<String, List<ShoeReference>>()

    /** When the account's shoe editor last saved each profile's references (ms since the epoch). */
    internal val lastSavedAt = ConcurrentHashMap<String, Long>()

    val selectedProfile: SizeProfileSummary?
        get() = _profiles.value.find { it.id == _selectedProfileId.value }

    val defaultProfile: SizeProfileSummary?
        get() = _profiles.value.find { it.defaultProfile }

    val nonDefaultProfiles: List<SizeProfileSummary>
        get() = _profiles.value.filter { !it.defaultProfile }

    /**
     * The id is set before anything else; ProfileSwitch is tracked only when it differs from the
     * old one. With reload false the call only selects. Re-selecting "a" while "a" is selected
     * with reload true reloads without tracking.
     */
    fun selectProfile(
        profileId: String,
        reload: Boolean,
    ) {
        val isSameProfile = _selectedProfileId.value == profileId
        _selectedProfileId.value = profileId
        if (!isSameProfile) {
            tracker.track(AnalyticsEvent.ProfileSwitch)
        }
        if (!reload) return
        profileLoadJob?.cancel()
        profileLoadJob = scope.launch {
            // The id is read when the coroutine runs, so if logout cleared the selection first,
            // nothing is loaded.
            val id = _selectedProfileId.value ?: return@launch
            // The profile and then its references load one after the other; an ApiException in
            // either leaves that cache entry unchanged.
            loadSizeProfile(id)
            loadSizeReferences(id)
        }
    }

    /**
     * The returned job lets a caller wait for the list by joining it.
     */
    fun refreshProfiles(): Job {
        if (!_isLoggedIn.value) {
            // Nothing to load without a session; hand back an already finished job
            return Job().apply { complete() }
        }
        return scope.launch {
            loadProfiles()
        }
    }

    /**
     * Tokens are cleared first, so no later request in this sign-out carries the old session.
     */
    fun logout() {
        tracker.track(AnalyticsEvent.Logout)
        tokenStore.clearTokens()
        _isLoggedIn.value = false
        _profiles.value = emptyList()
        sizeReferencesByProfile.clear()
        sizeProfilesCache.value = emptyMap()
        _selectedProfileId.value = null
        _userEmail.value = null
        _fullName.value = null
        _firstName.value = null
        _lastName.value = null
        _userGender.value = null
        _userBirthDate.value = null
        _userPreferences.value = null
        onLogout?.invoke()
    }

    // --- API orchestration ---

    /**
     * Runs once when the widget starts: a stored session loads its profiles and its account.
     */
    suspend fun initialize() {
        if (!_isLoggedIn.value) return
        // Set before the list request so the UI shows loading for it. The account load waits until
        // fetchProfiles returns.
        _isLoading.value = true
        fetchProfiles()
        load()
    }

    /** Loads the profile list and selects the default profile when none is selected. */
    suspend fun fetchProfiles() = LoadProfilesLambda(this)()

    /** Loads the account details and preferences in the manager's scope. */
    fun refreshAccount(): Job = scope.launch { load() }

    /** Loads the account details (name, email, gender, date of birth) and the preferences. */
    suspend fun load() {
        ProfileDetailsLoadLambda(this)()
        loadPreferences()
    }

    /**
     * Returns quietly when signed out, on an ApiException, or when the response is null. In each
     * case the current list stays as it was; other exceptions propagate.
     */
    internal suspend fun loadProfiles() {
        if (!_isLoggedIn.value) {
            return
        }
        val response = try {
            api.getSizeProfiles()
        } catch (e: ApiException) {
            return
        } ?: return
        _profiles.value = response.sizeProfiles
    }

    /**
     * Read-modify-write: the current details are fetched so the PUT carries all four fields even
     * though each setter changes only some. An empty gender becomes null, and putOpt drops null
     * values, so that key is left out of the body.
     */
    private suspend fun updateDetails(transform: (PutUserRequest) -> PutUserRequest) {
        val current = api.getAccountDetails()
        val request = PutUserRequest(
            firstName = current.firstName,
            lastName = current.lastName,
            gender = current.gender.value.ifEmpty { null },
            dateOfBirth = current.dateOfBirth,
        )
        // For example, setProfileName("Ann", "Lee") with a stored gender of "" sends first_name,
        // last_name and, if present, date_of_birth, but no gender.
        val updated = transform(request)
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/details"
        val json = JSONObject().apply {
            putOpt("first_name", updated.firstName)
            putOpt("last_name", updated.lastName)
            putOpt("gender", updated.gender)
            putOpt("date_of_birth", updated.dateOfBirth)
        }
        // An error here propagates, so UserEdit is not tracked and the callers' local flows are
        // not updated.
        api.client.requestWithRetry("PUT", url, json.toString(), emptyMap())
        tracker.track(AnalyticsEvent.UserEdit)
    }

    suspend fun addProfile(
        name: String,
    ): String {
        // The server assigns the id; it is both appended to the list and returned to the caller.
        val newProfileId = api.createSizeProfile(name)
        // The new profile is appended locally instead of refetching the list, with gender, age and
        // updatedAt unknown until it is loaded.
        _profiles.update { list ->
            list + SizeProfileSummary(
                id = newProfileId,
                name = name,
                defaultProfile = false,
                age = null,
                gender = null,
                updatedAt = null,
            )
        }
        tracker.track(AnalyticsEvent.ProfileAdd)
        // A new profile becomes the selection at once, tracked as a switch, and is loaded the same
        // way selectProfile does with reload.
        _selectedProfileId.value = newProfileId
        tracker.track(AnalyticsEvent.ProfileSwitch)
        profileLoadJob?.cancel()
        profileLoadJob = scope.launch {
            val id = _selectedProfileId.value ?: return@launch
            loadSizeProfile(id)
            loadSizeReferences(id)
        }
        return newProfileId
    }

    suspend fun updateProfile(
        profileId: String,
        request: PatchProfileRequest,
    ) {
        // An empty patch, compared by equality with the all-default request, sends nothing and
        // tracks nothing.
        if (request == PatchProfileRequest()) return
        api.updateSizeProfile(profileId, clientId, request)
        tracker.track(AnalyticsEvent.ProfileEdit)
    }

    /**
     * Writes the preferences and then re-reads them instead of trusting the request. A failed PUT
     * propagates and keeps the old value.
     */
    suspend fun updatePreferences(request: PreferencesRequest) {
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/preferences"
        val json = JSONObject().apply {
            putOpt("style", request.style)
            putOpt("fit", request.fit)
            putOpt("color", request.color)
            putOpt("material", request.material)
            putOpt("interests", request.interests)
        }
        api.client.requestWithRetry("PUT", url, json.toString(), emptyMap())
        // If the re-read throws an ApiException, the preferences become null rather than keeping
        // the old value.
        _userPreferences.value = try {
            api.getStylePreferences()
        } catch (e: ApiException) {
            null
        }
    }

    suspend fun setProfileName(first: String, last: String) {
        updateDetails { applyName(first, last, it) }
        // The name flows change only after the PUT succeeded. The full name is trimmed, so first
        // "Ann" with an empty last name gives "Ann".
        _firstName.value = first
        _lastName.value = last
        _fullName.value = "$first $last".trim()
    }

    suspend fun setGenderAndBirthDate(gender: Gender, dateOfBirth: String) {
        updateDetails { applyGenderAndBirthDate(gender, dateOfBirth, it) }
        _userGender.value = gender
        _userBirthDate.value = dateOfBirth
    }

    /**
     * First step of account deletion: it asks the server to start a one-time-code flow for the
     * loaded email. Without an email it throws before any request.
     */
    suspend fun requestAccountDestroy() {
        val email = _userEmail.value ?: throw UnauthorizedException()
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/destroy/start"
        val json = JSONObject().apply {
            put("email", email)
            put("flow", "otp")
            put("source", "account-destroy")
        }
        api.client.requestWithRetry("POST", url, json.toString(), emptyMap())
    }

    /**
     * Second step: it sends the code from the first step. The session and local state are left as
     * they are here.
     */
    suspend fun confirmAccountDestroy(otp: String) {
        val email = _userEmail.value ?: throw UnauthorizedException()
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/destroy/complete"
        val json = JSONObject().apply {
            put("email", email)
            put("flow", "otp")
            put("otp", otp)
        }
        api.client.requestWithRetry("POST", url, json.toString(), emptyMap())
        tracker.track(AnalyticsEvent.UserDelete)
    }

    suspend fun deleteProfile(profileId: String) {
        // Encoding keeps characters in the id from changing the path. URLEncoder uses form
        // encoding, so a space becomes "+".
        val encodedId = java.net.URLEncoder.encode(profileId, "UTF-8")
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/size-profiles/$encodedId"
        api.client.requestWithRetry("DELETE", url, null, emptyMap())
        tracker.track(AnalyticsEvent.ProfileDelete)

        // Captured before the refresh, because the fallback below applies only when the deleted
        // profile was the one selected.
        val wasSelected = _selectedProfileId.value == profileId
        // This refresh ignores ApiException, so if it fails the deleted entry stays in the list.
        loadProfiles()

        if (wasSelected) {
            // With no default profile in the refreshed list, the selection keeps the deleted id
            // and selectedProfile returns null.
            defaultProfile?.let {
                _selectedProfileId.value = it.id
                tracker.track(AnalyticsEvent.ProfileSwitch)
                profileLoadJob?.cancel()
                profileLoadJob = scope.launch {
                    val id = _selectedProfileId.value ?: return@launch
                    loadSizeProfile(id)
                    loadSizeReferences(id)
                }
            }
        }
    }

    suspend fun renameProfile(profileId: String, name: String) {
        updateProfile(profileId, PatchProfileRequest(name = name))
        // The local entry is patched only after the server accepted the change; ids not in the
        // list are left alone.
        _profiles.update { list ->
            list.map { profile ->
                if (profile.id == profileId) profile.copy(name = name) else profile
            }
        }
    }

    suspend fun updateProfileGenderAge(profileId: String, gender: String, age: Int) {
        updateProfile(profileId, PatchProfileRequest(gender = gender, age = age))
        _profiles.update { list ->
            list.map { profile ->
                if (profile.id == profileId) profile.copy(gender = gender, age = age) else profile
            }
        }
    }

    // --- Shoe references ---

    suspend fun addShoeReference(
        profileId: String,
        shoeRefId: String,
        brandId: Int,
        sizeRefId: String,
    ) {
        // Adds or replaces the reference under this shoe id on the server. The local
        // sizeReferencesByProfile entry is not changed here.
        val encodedProfile = URLEncoder.encode(profileId, "UTF-8")
        val encodedShoe = URLEncoder.encode(shoeRefId, "UTF-8")
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/size-profiles/$encodedProfile/shoe-references/$encodedShoe"
        val json = JSONObject().apply {
            put("brand_id", brandId)
            put("size_ref_id", sizeRefId)
        }
        api.client.requestWithRetry("PUT", url, json.toString(), emptyMap())
    }

    suspend fun deleteShoeReference(profileId: String, shoeRefId: String) {
        val encodedProfile = URLEncoder.encode(profileId, "UTF-8")
        val encodedShoe = URLEncoder.encode(shoeRefId, "UTF-8")
        val url = api.client.environment.cgwBaseUrl + "/v0/consumers/size-profiles/$encodedProfile/shoe-references/$encodedShoe"
        api.client.requestWithRetry("DELETE", url, null, emptyMap())

        // Only a profile whose references are already cached is filtered; a profile with no entry
        // stays absent rather than getting an empty list.
        sizeReferencesByProfile[profileId]?.let { references ->
            sizeReferencesByProfile[profileId] = references.filter { it.id != shoeRefId }
        }
    }

    // --- Messaging ---

    fun showMessage(
        text: String,
        iconRes: Int? = null,
        iconColor: Color? = null,
        severity: Severity = Severity.Positive,
        avatarText: String? = null,
        avatarColor: Color? = null,
    ) {
        // Each toast gets a System.nanoTime() value, so two toasts with the same text still
        // differ.
        val toast = ToastMessage(System.nanoTime(), text, iconRes, iconColor, severity, avatarText, avatarColor)
        // Cancelling the running job lets a new message replace the current one rather than queue
        // behind it.
        messageJob?.cancel()
        messageJob = scope.launch {
            ShowThenHideJob(this@ProfileManager, toast).run()
        }
    }

    /** Hides the toast now (a swipe or its close). */
    fun clearMessage() {
        // The running coroutine is cancelled first, so it is stopped before the toast is cleared.
        messageJob?.cancel()
        _activeMessage.value = null
    }

    // --- Size profile fetching with cache ---

    internal suspend fun loadSizeProfile(
        profileId: String,
    ): SizeProfileResponse? {
        // As with the references, an ApiException returns null and leaves the cached entry in place.
        val response = try {
            api.getSizeProfile(profileId)
        } catch (e: ApiException) {
            return null
        }
        // Adds the response under its id, replacing any earlier one for that profile.
        sizeProfilesCache.update { it + (profileId to response) }
        return response
    }

    /**
     * Returns null on an ApiException or a null response, leaving any cached references for the
     * profile in place.
     */
    internal suspend fun loadSizeReferences(profileId: String): List<ShoeReference>? {
        val response = try {
            api.getShoeReferences(profileId)
        } catch (e: ApiException) {
            null
        } ?: return null

        sizeReferencesByProfile[profileId] = response.shoeReferences
        return response.shoeReferences
    }

    /**
     * Each helper copies only the fields its setter changes onto the request built from the
     * current details. Gender is stored as its value string.
     */
    private companion object {

        private fun applyName(first: String, last: String, it: PutUserRequest): PutUserRequest =
            it.copy(firstName = first, lastName = last)

        private fun applyGenderAndBirthDate(gender: Gender, dateOfBirth: String, it: PutUserRequest): PutUserRequest =
            it.copy(gender = gender.value, dateOfBirth = dateOfBirth)
    }
}
