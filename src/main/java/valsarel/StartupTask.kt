package valsarel

import app.fit.ProductCategory
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.sizing.FlowRules
import app.sizing.Gender
import app.sizing.MeasurementSystem

class StartupTask(
  private val viewModel: EvnoTroViewModel2,
) {
  suspend operator fun invoke() {
    try {
      // Fetch the poll response and the product info in parallel
      val (pollResponse, productInfo) = coroutineScope {
        val fetchProfiles = async { FetchProfilesJob(viewModel)() }
        val fetchResult = async { FetchResultJob(viewModel)() }
        // awaitAll fails as soon as either fetch throws, and coroutineScope then cancels the
        // other, so a single failure ends startup.
        awaitAll(fetchProfiles, fetchResult)
        // Both jobs are complete at this point, so these awaits return at once.
        Pair(fetchProfiles.await(), fetchResult.await())
      }

      // Store the product info and apply its colors
      viewModel.productInfo = productInfo
      EvnoTroViewModel2.applyProductColors(viewModel, productInfo)

      // Apply the flow selection from the poll response
      EvnoTroViewModel2.applyFlowSelection(viewModel, pollResponse)


      // Check gating
      if (pollResponse.flow == ProductCategory.Footwear && productInfo?.enableFootwear != true) {
        // Thrown inside the try so that a disabled footwear flow is reported the same way as a
        // failed fetch.
        throw FootwearNotEnabledException()
      }
    } catch (error: Throwable) {
      // Any startup failure stops here: the error is published, isSaving is cleared so the UI is
      // not left busy, and no later step runs.
      viewModel.lastError.value = error
      viewModel.isSaving.value = false
      viewModel.callbacks.onError?.invoke(error)
      return
    }

    // Warm up the recommendation engine for the footwear flow
    if (viewModel.garmentTypeFlow.value == ProductCategory.Footwear) {
      viewModel.recommendationEngine.preFetchTokens()
    }

    // Load profiles if logged in and refresh them
    val profilesJob: Job = with(viewModel.profileManager) {
      if (!isLoggedIn.value) {
        // An already completed job, so the join below returns at once when logged out.
        Job().also { it.complete() }
      } else {
        isLoading.value = true
        // Runs in the profile manager's scope, so this coroutine waits for it only through the
        // join below.
        scope.launch { LoadProfilesJob(this@with)() }
      }
    }
    // The refresh runs alongside the profile load and is joined only after the active profile is
    // restored.
    val refreshJob = viewModel.profileManager.refreshProfiles()
    profilesJob.join()

    // Restore the active profile; a negative index counts from the end of the list
    run {
      val stored = viewModel.measurementRepository.prefs
        .let { if (it.contains("activeProfileRI")) it.getInt("activeProfileRI", 0) else null } ?:
      return@run
      with(viewModel.profileManager) {
        // The default profile, if any, always comes first, so index 0 means the default.
        val rawSortedIds = listOfNotNull(findDefaultProfile()) + nonDefaultProfiles
        // Example: stored -1 with 3 profiles gives index 2. Out of range gives null, and the
        // stored id is cleared.
        val effectiveIdx = if (stored < 0) rawSortedIds.size + stored else stored
        val profile = rawSortedIds.getOrNull(effectiveIdx)
        if (profile != null) {
          selectProfile(profile.id, autoSelect = false)
        } else {
          viewModel.measurementRepository.clearActiveProfileId()
        }
      }
    }
    refreshJob.join()
    // Restore the stored measurement-system selection
    run {
      val stored = viewModel.measurementRepository.prefs.getString("measurement_system", null)
      val parsed = stored?.let {
        // An unknown stored name is ignored and the current system is kept.
        runCatching { MeasurementSystem.valueOf(it) }.getOrNull()
      }
      if (parsed != null) viewModel.measurementFlows.measurementSystem.value = parsed
    }
    viewModel.loadData()

    viewModel.showRecommendations()

    // Cleared only after data and recommendations have loaded.
    viewModel.isSaving.value = false

    // With no step history and eager size recommendations enabled, advance the
    // flow when it can already proceed
    val fs = viewModel.productInfo
    if (viewModel.stepHistory.value.isEmpty() &&
      fs?.enableYourSize == true && fs.enableEagerYourSize == true
    ) {
      val currentFlow = viewModel.garmentTypeFlow.value
      val effectiveGender = when (viewModel.gender) {
        GenderState.Male -> Gender.Male
        GenderState.Female -> Gender.Female
        // Other has no gender for the flow rules and is passed as null.
        GenderState.Other -> null
      }
      val canAutoDetect = FlowRules.canProceed(
        flow = currentFlow,
        measurementState = viewModel.measurementFlows,
        baseState = viewModel.flowState,
        braState = viewModel.braState,
        fitState = viewModel.fitState,
        hasProfile = viewModel.profileManager.isLoggedIn.value,
        gender = effectiveGender,
        shoeState = viewModel.shoeState,
      )

      if (canAutoDetect) {
        viewModel.flowNavigator.advance()
      }
    }
  }
}
