/*
 * Submits one measurement step for the view model. With a profile selected, it saves the step
 * through the repository for that profile, client and product. With no profile but the repository
 * enabled, it only applies the step to the form, using id or an empty string. Then, for any
 * category but footwear, it copies the entered age and gender into the selected profile's cached
 * entry.
 */
package valsarel

import app.fit.ProductCategory
import app.sizing.Gender
import app.sizing.MeasurementStep
import kotlinx.coroutines.flow.update

internal class SubmitStepJob(
    private val viewModel: SizeFinderViewModel,
    private val step: MeasurementStep,
    private val id: String?
) {
    suspend operator fun invoke() {
        val repo = viewModel.measurementRepository
        val currentClientId = viewModel.clientId
        val currentProductId = viewModel.productId
        val activeProfileId = viewModel.accountManager.selectedProfileId.value

        if (activeProfileId != null) {
            repo.saveStep(
                step = step,
                measurementsForm = viewModel.measurementFlows,
                flowState = viewModel.flowState,
                braSizeState = viewModel.braState,
                fitPreferenceState = viewModel.fitState,
                shoeStepState = viewModel.shoeState,
                sizeProfileId = activeProfileId,
                clientId = currentClientId,
                refProductId = currentProductId
            )
        } else if (repo.enabled) {
            // With no selected profile and the repository disabled, nothing is saved or applied.
            repo.applyStepToForm(
                step = step,
                measurementsForm = viewModel.measurementFlows,
                flowState = viewModel.flowState,
                braSizeState = viewModel.braState,
                fitPreferenceState = viewModel.fitState,
                shoeStepState = viewModel.shoeState,
                sizeProfileId = id.orEmpty()
            )
        }

        // Copy the entered age and gender into the cached entry of the current profile
        val currentActiveProfileId = viewModel.accountManager.selectedProfileId.value
        val currentGarmentType = viewModel.garmentTypeFlow.value
        if (currentActiveProfileId != null && currentGarmentType != ProductCategory.Footwear) {
            // A missing or non-numeric age becomes null, so "3a" clears the cached age.
            val ageInt = viewModel.measurementFlows.enteredAge.value?.toIntOrNull()
            val genderStr = viewModel.measurementFlows.selection.value?.code
            // The selection is read again here instead of reusing the value checked above.
            val currentProfileId = viewModel.accountManager.selectedProfileId.value
            if (currentProfileId != null) {
                // update reruns its lambda if the list changes at the same time. Only the profile
                // with the matching id is replaced.
                viewModel.accountManager._profiles.update { profiles ->
                    profiles.map { profile ->
                        if (profile.id == currentProfileId) profile.copy(age = ageInt, gender = genderStr) else profile
                    }
                }
            }
        }
    }
}
