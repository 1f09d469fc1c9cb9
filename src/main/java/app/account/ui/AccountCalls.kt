package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import app.fit.BraSize
import app.fit.Gender
import app.fit.PreferencesRequest
import app.fit.ShoeReference
import app.fit.SizeProfileResponse
import app.fit.SizeProfileSummary
import app.sizing.ShoeStepState
import app.sizing.FlowState
import app.sizing.MeasurementStep
import app.sizing2.RemoveSizeProfile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URLEncoder
import org.json.JSONObject
import ui.components.Severity
import valsarel.DeleteAccountComplete
import valsarel.NavStepController
import valsarel.ProfileManager
import valsarel.SizeChartViewModel

/*
 * The calls the account views make on ProfileManager and SizeChartViewModel, under the names and
 * in the forms the views use, each running the member that does the work.
 */

/** Saves the five preference fields; a failure comes back in the result. */
internal suspend fun ProfileManager.upsertPreferences(request: PreferencesRequest): Result<Unit> =
    runCatching { updatePreferences(request) }

/** Saves the account holder's first and last name; a failure comes back in the result. */
internal suspend fun ProfileManager.updateName(first: String, last: String): Result<Unit> =
    runCatching { setProfileName(first, last) }

/** Saves the account holder's gender and date of birth (yyyy-MM-dd); true once saved. */
internal suspend fun ProfileManager.updateAgeSex(ageDate: String, brand: Gender): Boolean =
    runCatching { setGenderAndBirthDate(brand, ageDate) }.isSuccess

/** Saves a size profile's gender and age; a failure comes back in the result. */
internal suspend fun ProfileManager.updateAgeGender(id: String, gender: Gender, age: Int): Result<Unit> =
    runCatching { updateProfileGenderAge(id, gender.value, age) }

/** The failure of a result, null for a success. */
internal val Result<*>.error: Throwable? get() = exceptionOrNull()

/** Starts the account deletion: the server sends a code to the account's email. */
internal suspend fun ProfileManager.deleteAccount() = requestAccountDestroy()

/** Asks for another account-deletion code. */
internal suspend fun ProfileManager.resendVerification() = requestAccountDestroy()

/** Fetches a size profile (and caches it); null when it could not be loaded. */
internal suspend fun ProfileManager.getProfileMeasurements(profileId: String) = loadSizeProfile(profileId)

/** Fetches a size profile, a failure coming back in the result. */
internal suspend fun ProfileManager.getProfile(profileId: String): Result<SizeProfileResponse> =
    runCatching { checkNotNull(loadSizeProfile(profileId)) }

/** Fetches a size profile's shoe references; null when they could not be loaded. */
internal suspend fun ProfileManager.getSizeReferences(profileId: String) = loadSizeReferences(profileId)

internal fun ProfileManager.cachedDetail(profileId: String) = sizeProfilesCache.value[profileId]

internal fun ProfileManager.cachedShoeReferences(profileId: String) = sizeReferencesByProfile[profileId]

internal suspend fun ProfileManager.loadDetail(profileId: String) = loadSizeProfile(profileId)

internal suspend fun ProfileManager.loadProfileShoeReferences(profileId: String) = loadSizeReferences(profileId)

internal suspend fun ProfileManager.loadAccountSizeProfile(profileId: String) = loadSizeProfile(profileId)

internal suspend fun ProfileManager.loadAccountShoeReferences(profileId: String): List<ShoeReference> =
    loadSizeReferences(profileId).orEmpty()

/** A size profile's shoe references as the account loads them. */
typealias ProductRecommendation = ShoeReference

/** Selects a size profile; with [autoSaved] its data is loaded again. */
internal fun ProfileManager.selectProfile(profileId: String, autoSaved: Boolean) =
    selectProfile(profileId, reload = autoSaved)

/** The message on show, which DismissToastRef clears. */
internal val ProfileManager.shownMessage get() = _activeMessage

internal val ProfileManager.sizeProfileClient get() = api

internal val SizeProfileSummary.isDefault: Boolean get() = defaultProfile

/** Verifies an account-deletion code; a confirmed code opens the done step. */
internal fun verifyCode(
    scope: CoroutineScope,
    emailState: MutableState<String>,
    codeState: MutableState<String>,
    loadingState: State<Boolean>,
    errorState: MutableState<String?>,
    viewModel: ProfileManager,
    overlayNav: NavStepController,
) {
    if (loadingState.value) return
    errorState.value = null
    scope.launch {
        try {
            viewModel.confirmAccountDestroy(codeState.value)
            overlayNav.push(DeleteAccountComplete.INSTANCE)
        } catch (e: Exception) {
            errorState.value = e.message
        }
    }
}

/** The message of a removed size profile. */
internal val RemoveSizeProfile.removedMessage: String get() = toast

internal val SizeProfileResponse.braBand: String? get() = braBandSize
internal val SizeProfileResponse.braCup: String? get() = braCupSize

/** The code of a bra size system, as a profile stores it. */
internal val BraSize.system: String get() = code

/** A measurement step as analytics name it. */
internal val MeasurementStep.id: String get() = value

/** The brand picked in the shoe editor. */
internal val ShoeStepState.brandState get() = selectedShoeBrand
/** The size reference picked in the shoe editor. */
internal val ShoeStepState.titleState get() = hint

/** Fills the form with the value the profile holds for [step]. */
internal fun FlowState.fillFormState(profile: SizeProfileResponse, step: MeasurementStep) =
    fillFormState(this, profile, step)

/** The consumer API's value of the gender. */
internal val Gender.apiValue: String get() = value

/** Gender of a size profile or account from the consumer API's value. */
internal fun findProfile(value: String?): Gender? = value?.let { v -> Gender.entries.find { it.value == v } }

internal fun ProfileManager.showMessage(message: String, severity: Severity) =
    showMessage(text = message, severity = severity)

internal fun ProfileManager.showMessage(text: String, icon: Int, background: Color) =
    showMessage(text, iconRes = icon, iconColor = background)

/** A message that names a profile, with the profile's avatar. */
internal fun ProfileManager.showMessage(msg: String, avatarInitial: String?, avatarColorHex: Color) =
    showMessage(msg, avatarText = avatarInitial, avatarColor = avatarColorHex)

/**
 * The finder's shoe selections per model, which account profiles don't keep: the account's shoe
 * editor hands them back to [saveSelections] as they are.
 */
internal val ProfileManager.widthsByModelId: Map<String, Map<String, String>> get() = emptyMap()
internal val ProfileManager.sizeChartDisplayStates: Map<String, Map<String, String>> get() = emptyMap()
internal val ProfileManager.recommendedStatesByModelId: Map<String, Map<String, String>> get() = emptyMap()
internal val ProfileManager.availableStatesByModelId: Map<String, Map<String, String>> get() = emptyMap()
internal val ProfileManager.sizesCategoryId: Map<String, String> get() = emptyMap()
internal val ProfileManager.widthsCategoryId: Map<String, String> get() = emptyMap()

/**
 * Saves a size profile's shoe selections: each reference in [sizeReferences] without an id is new
 * and is added to the profile's shoe references on the server.
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun ProfileManager.saveSelections(
    profileId: String,
    widthsByModelId: Map<String, String>,
    recommendedStatesByModelId: Map<String, String>,
    availableStatesByModelId: Map<String, String>,
    sizesCategoryId: String?,
    widthsCategoryId: String?,
    sizeChartDisplayStates: Map<String, String>,
    sizeReferences: List<ShoeReference>,
) {
    val url = "${api.client.environment.cgwBaseUrl}/v0/consumers/size-profiles/" +
        "${URLEncoder.encode(profileId, "UTF-8")}/shoe-references"
    for (reference in sizeReferences.filter { it.id == null }) {
        val body = JSONObject().put("brand_id", reference.brandId).put("size_ref_id", reference.sizeRefId)
        api.client.requestWithRetry("POST", url, body.toString())
    }
}

/** Replaces the shoe reference that [reference] names by its id. */
internal suspend fun ProfileManager.updateShoeReferenceAt(profileId: String, reference: ShoeReference) =
    addShoeReference(profileId, checkNotNull(reference.id), reference.brandId, reference.sizeRefId)

/** Loads the charts of a reference's brand into the view model, as a picked brand does. */
internal suspend fun SizeChartViewModel.loadChartsForBrand(reference: ShoeReference) =
    loadChartsForBrand(app.fit.FootwearBrand(reference.brandId, ""))

/** Loads a brand's size charts, from which the references' titles are built. */
internal suspend fun SizeChartViewModel.loadRatings(brandId: Int) = fetchCharts(brandId)

/** Preselects the brand of an existing reference. */
internal fun SizeChartViewModel.selectBrand(brandId: Int?) {
    selectBrand(app.fit.FootwearBrand(brandId ?: return, ""))
}

/** Preselects the size of an existing reference. */
internal fun SizeChartViewModel.selectSizeRef(sizeRefId: String?) {
    state.hint.value = sizeRefId
}
