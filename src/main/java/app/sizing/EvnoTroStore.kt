/*
 * Keeps a sizing flow's screen state, a remote size profile and a local draft of the form in step
 * with each other. loadProfile and loadFitPreferences read from the API into the mutable state
 * holders. saveStep sends the current step's state back to the API. applyStepToForm merges the
 * same step into a JSON draft kept in private SharedPreferences, using the pure with* helpers in
 * the companion, and updateForm is the one place that writes that draft. Request errors are caught
 * with runCatching and dropped, so none of these methods tells its caller that a request failed.
 */
package app.sizing

import android.content.Context
import androidx.core.content.edit
import api.EvnoTroApi
import app.fit.BraSize
import app.fit.FootwearBrand
import app.fit.Gender
import app.fit.PatchProfileRequest
import app.fit.ShoeReferenceRequest
import app.sizing.Gender as GenderOption
import org.json.JSONObject
import java.net.URLEncoder

internal class EvnoTroStore(
    context: Context,
    private val api: EvnoTroApi,
    val enabled: Boolean,
) {
    /**
     * Uses the application context so the store does not keep a reference to the Context it was
     * given.
     */
    internal val prefs = context.applicationContext.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE,
    )

    /**
     * Sets both slider values every time, even when the request fails, so an earlier position
     * never survives a reload.
     */
    suspend fun loadFitPreferences(
        fitPreferenceState: FitPreferenceState,
        sizeProfileId: String,
        clientId: String,
        refProductId: String,
    ) {
        // runCatching turns any thrown error into null, so a failed request and a response without
        // values end the same way.
        val preferences = runCatching {
            api.getFitPreferences(clientId, refProductId, sizeProfileId)
        }.getOrNull()
        // Missing values fall back to the middle of the range
        fitPreferenceState.garmentFitValue.value = preferences?.garmentFit ?: 50
        fitPreferenceState.garmentLengthValue.value = preferences?.garmentLength ?: 50
    }

    /**
     * Clears every state holder first and then fills in only the fields the profile actually has.
     * A failed or empty fetch therefore leaves a blank form rather than data from an earlier
     * profile.
     */
    suspend fun loadProfile(
        sizeProfileId: String,
        measurementsForm: MeasurementsForm,
        flowState: FlowState,
        braSizeState: BraSizeState,
        fitPreferenceState: FitPreferenceState,
        shoeStepState: ShoeStepState,
        defaultBraSystem: String,
        unitLabel: String,
        loadShoeReferences: Boolean,
    ) {
        val profile = runCatching { api.getSizeProfile(sizeProfileId) }.getOrNull()
        // The reset runs before the early return below, so a missing profile still clears out
        // stale input.
        measurementsForm.selection.value = null
        measurementsForm.enteredAge.value = ""
        measurementsForm.enteredHeight.value = ""
        measurementsForm.enteredWeight.value = ""
        measurementsForm.enabled.value = false
        flowState.reset()
        braSizeState.setUnit(defaultBraSystem)
        fitPreferenceState.garmentFitValue.value = 50
        fitPreferenceState.garmentLengthValue.value = 50
        shoeStepState.resetToLocale(defaultBraSystem, unitLabel)

        // Shoe references are fetched separately from the profile, so they are applied even when
        // the profile request failed.
        if (loadShoeReferences) {
            val shoes = runCatching { api.getShoeReferences(sizeProfileId) }.getOrNull()?.shoeReferences
            shoes?.let { references ->
                shoeStepState.notice.value = references.map { it.sizeRefId }
                // The first reference preselects its brand, with an empty name, and its size. For
                // example, references (brand 7, "r1") and (brand 9, "r2") give notice ["r1",
                // "r2"], brand 7 and hint "r1".
                references.firstOrNull()?.let { first ->
                    shoeStepState.selectedShoeBrand.value = FootwearBrand(first.brandId, "")
                    shoeStepState.hint.value = first.sizeRefId
                }
            }
        }

        profile ?: return
        profile.footWidth?.let { flowState.selectedFootWidth.value = it }
        // Gender values with no matching branch map to null, which clears the selection.
        profile.gender?.let { gender ->
            measurementsForm.selection.value = when (gender) {
                Gender.MALE -> GenderOption.Male
                Gender.FEMALE -> GenderOption.Female
                Gender.NON_BINARY -> GenderOption.NonBinary
                Gender.UNKNOWN -> GenderOption.Unknown
                else -> null
            }
        }
        // Numeric profile values are truncated by toInt before they become text, so a height of
        // 172.6 is shown as "172".
        profile.age?.let { measurementsForm.enteredAge.value = it.toInt().toString() }
        profile.height?.let { measurementsForm.enteredHeight.value = it.toInt().toString() }
        profile.weight?.let { measurementsForm.enteredWeight.value = it.toInt().toString() }
        profile.shoulderWidth?.let { flowState.selectedShoulderWidth.value = it }
        profile.chestShape?.let { flowState.selectedChestShape.value = it }
        profile.waistWidth?.let { flowState.selectedWaistWidth.value = it }
        profile.hipAndThighWidth?.let { flowState.selectedHipAndThigh.value = it }
        profile.bodyProportions?.let { flowState.selectedBodyProportions.value = it }
        // Falls back to parsing defaultBraSystem when the profile has no bra system code or the
        // lookup gives null.
        val region = profile.braSystem?.let { BraSize.findRegionByCode(it) }
            ?: BraSize.parseRegion(defaultBraSystem)
        braSizeState.selectedBraSystem.value = region
        profile.braBandSize?.let { braSizeState.selectedBandSize.value = it }
        profile.braCupSize?.let { braSizeState.selectedCupSize.value = it }
    }

    /**
     * Dispatches on the step. Shoe and foot steps post a shoe reference, Fit posts the slider
     * values, and every body-measurement step sends one PATCH. Any other step does nothing.
     */
    suspend fun saveStep(
        step: MeasurementStep,
        measurementsForm: MeasurementsForm,
        flowState: FlowState,
        braSizeState: BraSizeState,
        fitPreferenceState: FitPreferenceState,
        shoeStepState: ShoeStepState,
        sizeProfileId: String,
        clientId: String,
        refProductId: String,
    ) {
        when (step) {
            MeasurementStep.ShoeSize,
            MeasurementStep.FootWidth,
            -> submitShoeReference(shoeStepState, flowState, sizeProfileId, clientId)
            MeasurementStep.Fit -> runCatching {
                val garmentFit = fitPreferenceState.garmentFitValue.value
                val garmentLength = fitPreferenceState.garmentLengthValue.value
                // The fit preferences are posted as raw JSON through the client rather than
                // through a typed API method.
                val url = api.client.environment.cgwBaseUrl + "/v0/consumers/fit-preferences"
                val body = JSONObject().apply {
                    put("ref_product_id", refProductId)
                    put("size_profile_id", sizeProfileId)
                    // putOpt leaves a key out when its value is null.
                    putOpt("garment_fit", garmentFit)
                    putOpt("garment_length", garmentLength)
                }.toString()
                api.client.requestWithRetry("POST", url, body, mapOf("X-Client-ID" to clientId))
            }

            // Each of these steps sends the whole form, not just that step's field, so the server
            // always receives the latest value of every field.
            MeasurementStep.Measurements,
            MeasurementStep.ShoulderWidth,
            MeasurementStep.ChestShape,
            MeasurementStep.WaistWidth,
            MeasurementStep.HipAndThighWidth,
            MeasurementStep.BodyProportions,
            -> runCatching {
                api.updateSizeProfile(
                    id = sizeProfileId,
                    clientId = clientId,
                    request = PatchProfileRequest(
                        gender = measurementsForm.selection.value?.code,
                        age = measurementsForm.enteredAge.value.toIntOrNull(),
                        height = measurementsForm.enteredHeight.value.toDoubleOrNull(),
                        weight = measurementsForm.enteredWeight.value.toDoubleOrNull(),
                        shoulderWidth = flowState.selectedShoulderWidth.value,
                        chestShape = flowState.selectedChestShape.value,
                        waistWidth = flowState.selectedWaistWidth.value,
                        hipAndThighWidth = flowState.selectedHipAndThigh.value,
                        bodyProportions = flowState.selectedBodyProportions.value,
                        braSystem = braSizeState.selectedBraSystem.value.code,
                        braBandSize = braSizeState.selectedBandSize.value,
                        braCupSize = braSizeState.selectedCupSize.value,
                    ),
                )
            }

            else -> Unit
        }
    }

    fun saveActiveProfileId(profileId: Int) {
        // edit without commit = true applies the change asynchronously, so the method returns
        // before the write reaches disk.
        prefs.edit {
            putInt(KEY_ACTIVE_PROFILE_ID, profileId)
        }
    }

    fun clearActiveProfileId() {
        prefs.edit {
            remove(KEY_ACTIVE_PROFILE_ID)
        }
    }

    fun saveMeasurementSystem(system: MeasurementSystem) {
        prefs.edit {
            // The enum name is stored, so reading it back depends on that constant keeping its
            // name.
            putString(KEY_MEASUREMENT_SYSTEM, system.name)
        }
    }

    /**
     * Returns null both when no draft exists and when the stored JSON cannot be parsed. A draft
     * that fails to parse is left in place, not removed.
     */
    fun loadForm(): StoredForm? =
        prefs.getString(KEY_FORM, null)
            ?.let { serialized ->
                runCatching {
                    StoredFormParser.parse(JSONObject(serialized))
                }.getOrNull()
            }

    fun clearForm() {
        prefs.edit {
            remove(KEY_FORM)
        }
    }

    /**
     * Saves only the current step's values into the local draft. A step whose required values are
     * null leaves the draft as it is.
     */
    fun applyStepToForm(
        step: MeasurementStep,
        measurementsForm: MeasurementsForm,
        flowState: FlowState,
        braSizeState: BraSizeState,
        fitPreferenceState: FitPreferenceState,
        shoeStepState: ShoeStepState,
        sizeProfileId: String,
    ) {
        when (step) {
            MeasurementStep.Measurements -> updateForm { withUiState(measurementsForm, it) }
            MeasurementStep.Fit -> updateForm { withGarmentFitAndLength(sizeProfileId, fitPreferenceState, it) }
            // The shoe steps need both a selected brand and a size id. If either one is missing,
            // nothing is written.
            MeasurementStep.ShoeSize,
            MeasurementStep.FootWidth,
            -> shoeStepState.selectedShoeBrand.value?.let { selectedBrand ->
                shoeStepState.hint.value?.let { selectedSize ->
                    updateForm { form ->
                        withShoeReference(
                            shoeStepState = shoeStepState,
                            step = step,
                            flowState = flowState,
                            brandId = selectedBrand.id,
                            sizeRefId = selectedSize,
                            stored = form,
                        )
                    }
                }
            }

            MeasurementStep.ShoulderWidth -> flowState.selectedShoulderWidth.value?.let { value ->
                updateForm { withShoulderWidth(value, it) }
            }

            // For a Female selection this step stores the bra band and cup, and only when both are
            // set. Any other selection stores the chest shape.
            MeasurementStep.ChestShape -> {
                if (measurementsForm.selection.value == GenderOption.Female) {
                    braSizeState.selectedBandSize.value?.let { band ->
                        braSizeState.selectedCupSize.value?.let { cup ->
                            updateForm {
                                withBandAndCupSize(
                                    braSystem = braSizeState.selectedBraSystem.value.code,
                                    band = band,
                                    cup = cup,
                                    stored = it,
                                )
                            }
                        }
                    }
                } else {
                    flowState.selectedChestShape.value?.let { value ->
                        updateForm { withChestShape(value, it) }
                    }
                }
            }

            MeasurementStep.WaistWidth -> flowState.selectedWaistWidth.value?.let { value ->
                updateForm { withWaistWidth(value, it) }
            }

            MeasurementStep.HipAndThighWidth -> flowState.selectedHipAndThigh.value?.let { value ->
                updateForm { withHipWidth(value, it) }
            }

            MeasurementStep.BodyProportions -> flowState.selectedBodyProportions.value?.let { value ->
                updateForm { withBodyProportions(value, it) }
            }

            else -> Unit
        }
    }

    /**
     * Reads the current draft, or an empty one, applies transform, and writes the whole JSON back.
     * Fields that are null after the transform are left out of the saved JSON.
     */
    private fun updateForm(transform: (StoredForm) -> StoredForm) {
        // Every field starts as null, so a draft holds only the steps that have been applied.
        val form = loadForm() ?: StoredForm(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        val updated = transform(form)
        prefs.edit {
            putString(
                KEY_FORM,
                JSONObject().apply {
                    // The measurements are nested under their own object, and each text field
                    // inside it is omitted when null.
                    putOpt(
                        "measurements",
                        updated.measurements?.let { measurements ->
                            JSONObject().apply {
                                putOpt("gender", measurements.gender)
                                putOpt("height", measurements.height)
                                putOpt("weight", measurements.weight)
                                putOpt("age", measurements.age)
                            }
                        },
                    )
                    putOpt("shoulder_width", updated.shoulderWidth)
                    putOpt("chest_shape", updated.chestShape)
                    putOpt("waist_width", updated.waistWidth)
                    putOpt("hip_and_thigh_width", updated.hipAndThighWidth)
                    putOpt("body_proportions", updated.bodyProportions)
                    putOpt("bra_system", updated.braSystem)
                    // Band sizes are a map keyed by bra system code, saved as a nested JSON object
                    // with one entry per system.
                    putOpt(
                        "band_size",
                        updated.bandSize?.let { sizes ->
                            JSONObject().apply {
                                for ((key, value) in sizes) {
                                    put(key, value)
                                }
                            }
                        },
                    )
                    putOpt(
                        "cup_size",
                        updated.cupSize?.let { sizes ->
                            JSONObject().apply {
                                for ((key, value) in sizes) {
                                    put(key, value)
                                }
                            }
                        },
                    )
                    // Garment fit and length are maps keyed by size profile id, so the draft can
                    // hold values for several profiles.
                    putOpt(
                        "garment_fit",
                        updated.garmentFit?.let { values ->
                            JSONObject().apply {
                                for ((key, value) in values) {
                                    put(key, value)
                                }
                            }
                        },
                    )
                    putOpt(
                        "garment_length",
                        updated.garmentLength?.let { values ->
                            JSONObject().apply {
                                for ((key, value) in values) {
                                    put(key, value)
                                }
                            }
                        },
                    )
                    putOpt("foot_width", updated.footWidth)
                    putOpt("shoe_brand_id", updated.shoeBrandId)
                    putOpt("shoe_size_ref_id", updated.shoeSizeRefId)
                    putOpt("shoe_category", updated.shoeCategory)
                }.toString(),
            )
        }
    }

    /**
     * Sends the foot width first, on its own, and then the selected shoe reference. A failed foot
     * width request does not stop the shoe reference from being sent.
     */
    suspend fun submitShoeReference(
        shoeStepState: ShoeStepState,
        flowState: FlowState,
        sizeProfileId: String,
        clientId: String,
    ) {
        flowState.selectedFootWidth.value?.let { footType ->
            runCatching {
                api.updateSizeProfile(
                    id = sizeProfileId,
                    clientId = clientId,
                    request = PatchProfileRequest(footWidth = footType),
                )
            }
        }

        // Both a brand and a size must be selected before anything is posted.
        val selectedBrand = shoeStepState.selectedShoeBrand.value ?: return
        val selectedSize = shoeStepState.hint.value ?: return
        // Skip references that were already recorded for this profile
        if (shoeStepState.notice.value?.contains(selectedSize) == true) {
            return
        }

        val shoeRequest = ShoeReferenceRequest(
            brandId = selectedBrand.id,
            sizeRefId = selectedSize,
        )
        val requestSucceeded = runCatching {
            // The profile id is URL-encoded because it forms one segment of the request path.
            val url = api.client.environment.cgwBaseUrl +
                "/v0/consumers/size-profiles/" +
                URLEncoder.encode(sizeProfileId, "UTF-8") +
                "/shoe-references"
            val body = JSONObject()
                .put("brand_id", shoeRequest.brandId)
                .put("size_ref_id", shoeRequest.sizeRefId)
                .toString()
            api.client.requestWithRetry("POST", url, body, emptyMap())
        }.isSuccess
        // Only a successful post adds the size to notice. For example, with notice ["r1"] and hint
        // "r2", the post leads to ["r1", "r2"], and a second call with "r2" returns early.
        if (requestSucceeded) {
            shoeStepState.notice.value =
                (shoeStepState.notice.value ?: emptyList()) + selectedSize
        }
    }

    companion object {
        private const val PREFS_NAME = "com.telretra.widgets.evnotro"
        private const val KEY_ACTIVE_PROFILE_ID = "activeProfileRI"
        private const val KEY_MEASUREMENT_SYSTEM = "measurement_system"
        private const val KEY_FORM = "form"

        /**
         * Copies the four text fields exactly as entered, with no numeric parsing, so the draft
         * can restore partial input.
         */
        fun withUiState(
            measurementsForm: MeasurementsForm,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                measurements = StoredMeasurements(
                    gender = measurementsForm.selection.value?.code,
                    height = measurementsForm.enteredHeight.value,
                    weight = measurementsForm.enteredWeight.value,
                    age = measurementsForm.enteredAge.value,
                ),
            )

        fun withShoulderWidth(
            value: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                shoulderWidth = value,
            )

        fun withChestShape(
            value: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                chestShape = value,
            )

        fun withWaistWidth(
            value: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                waistWidth = value,
            )

        fun withHipWidth(
            value: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                hipAndThighWidth = value,
            )

        fun withBodyProportions(
            value: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                bodyProportions = value,
            )

        /**
         * Adds or replaces the entry for this profile in both maps. For example, a garmentFit of
         * {"p1": 40} with slider value 60 for "p1" becomes {"p1": 60}.
         */
        fun withGarmentFitAndLength(
            sizeProfileId: String,
            fitPreferenceState: FitPreferenceState,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                garmentFit = stored.garmentFit.orEmpty() +
                    (sizeProfileId to fitPreferenceState.garmentFitValue.value),
                garmentLength = stored.garmentLength.orEmpty() +
                    (sizeProfileId to fitPreferenceState.garmentLengthValue.value),
            )

        /**
         * Makes braSystem the current system and stores band and cup under its code. Sizes saved
         * earlier under another system are kept.
         */
        fun withBandAndCupSize(
            braSystem: String,
            band: String,
            cup: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                braSystem = braSystem,
                bandSize = stored.bandSize.orEmpty() + (braSystem to band),
                cupSize = stored.cupSize.orEmpty() + (braSystem to cup),
            )

        /**
         * Updates foot width only on the FootWidth step, and only when a width is selected. The
         * category takes the state's warning value, or keeps the stored one when that is null.
         */
        fun withShoeReference(
            shoeStepState: ShoeStepState,
            step: MeasurementStep,
            flowState: FlowState,
            brandId: Int,
            sizeRefId: String,
            stored: StoredForm,
        ): StoredForm =
            stored.copy(
                footWidth = if (step == MeasurementStep.FootWidth) {
                    flowState.selectedFootWidth.value ?: stored.footWidth
                } else {
                    stored.footWidth
                },
                shoeBrandId = brandId,
                shoeSizeRefId = sizeRefId,
                shoeCategory = shoeStepState.warning.value ?: stored.shoeCategory,
            )
    }
}
