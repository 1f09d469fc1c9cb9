package valsarel

import app.fit.ProductCategory
import app.sizing.Gender
import app.sizing.MeasurementStep
import kotlinx.coroutines.flow.update

class SubmitStepJob(
    private val viewModel: EvnoTroViewModel2,
    private val step: MeasurementStep,
    private val id: String?
) {
    suspend operator fun invoke() {
        val repo = viewModel.measurementRepository
        val currentClientId = viewModel.clientId
        val currentProductId = viewModel.productId
        val activeProfileId = viewModel.resultsController.selectedProfileIdFlow.value

        // With an active profile, the step is saved under it with client and product ids.
        // Otherwise it only fills the form when the repository is enabled. With neither, nothing
        // happens.
        if (activeProfileId != null) {
            repo.saveStep(
                step = step,
                flowController = viewModel.measurementFlows,
                flowState = viewModel.flowState,
                braState = viewModel.braState,
                fitState = viewModel.fitState,
                feetState = viewModel.shoeState,
                selectedProfileId = activeProfileId,
                clientId = currentClientId,
                productId = currentProductId
            )
        } else if (repo.enabled) {
            repo.applyStepToForm(
                step = step,
                flowController = viewModel.measurementFlows,
                flowState = viewModel.flowState,
                braState = viewModel.braState,
                fitState = viewModel.fitState,
                feetState = viewModel.shoeState,
                selectedProfileId = id
            )
        }

        // Copy the entered age and gender into the cached entry of the current profile
        val currentActiveProfileId = viewModel.resultsController.selectedProfileIdFlow.value
        val currentGarmentType = viewModel.garmentTypeFlow.value
        // Footwear steps skip this copy, and so does having no selected profile.
        if (currentActiveProfileId != null && currentGarmentType != ProductCategory.Footwear) {
            // Non-numeric text becomes null and still overwrites the cached age. For example, "34"
            // gives 34 and "" gives null.
            val ageInt = (viewModel.measurementFlows.ageFlow.value as String?)?.toIntOrNull()
            val genderStr = (viewModel.measurementFlows.genderFlow.value as Gender?)?.code
            val currentProfileId = viewModel.resultsController.currentProfileIdFlow.value
            if (currentProfileId != null) {
                // update may rerun this lambda if the list changes concurrently, so the mapping
                // must stay free of side effects.
                viewModel.resultsController.profilesFlow.update { profiles ->
                    profiles.map { profile ->
                        if (profile.id == currentProfileId) profile.copy(age = ageInt, gender = genderStr) else profile
                    }
                }
            }
        }
    }
}
