package valsarel

import app.fit.ProductCategory
import app.fit.ProductGender
import app.fit.ProductRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.sizing.FlowRules
import app.sizing.Gender
import app.sizing.MeasurementSystem

internal class StartupTask(
  private val viewModel: SizeFinderViewModel,
) {
  suspend operator fun invoke() {
    try {
      // Fetch the poll response and the product info in parallel
      val (pollResponse, productInfo) = coroutineScope {
        val pollProduct = async { PollProductJob(viewModel).run() }
        val fetchConfig = async { FetchMerchantConfigJob(viewModel).run() }
        // awaitAll fails as soon as either fetch throws, and coroutineScope then cancels the
        // other, so a single failure ends startup.
        awaitAll(pollProduct, fetchConfig)
        // Both jobs are complete at this point, so these awaits return at once.
        Pair(pollProduct.await(), fetchConfig.await())
      }

      // Store the product info and apply its colors
      viewModel.productInfo = productInfo
      viewModel.applyConfigColors(productInfo)

      // Apply the flow selection from the poll response
      viewModel.startProduct(
        ProductRequest(
          productId = pollResponse.productId, sku = viewModel.requestedSku, variantId = pollResponse.variantId,
          productUrl = pollResponse.sizeGuide, brand = pollResponse.brand, productTitle = pollResponse.category ?: "",
          category = pollResponse.flow, gender = pollResponse.gender,
          sizeDimensions = pollResponse.sizeDimensions, consumerGroup = pollResponse.consumerGroup,
        )
      )


      // Check gating
      if (pollResponse.flow == ProductCategory.Footwear && productInfo?.enableFootwear != true) {
        // Thrown inside the try so that a disabled footwear flow is reported the same way as a
        // failed fetch.
        throw FootwearNotEnabledException()
      }
    } catch (error: CancellationException) {
      throw error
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
      viewModel.shoeChartViewModel.loadBrands()
    }

    // Load profiles if logged in and refresh them
    val profilesJob: Job = with(viewModel.accountManager) {
      if (!isLoggedIn.value) {
        // An already completed job, so the join below returns at once when logged out.
        Job().also { it.complete() }
      } else {
        _isLoading.value = true
        // Runs in the profile manager's scope, so this coroutine waits for it only through the
        // join below.
        scope.launch { fetchProfiles() }
      }
    }
    // The refresh runs alongside the profile load and is joined only after the active profile is
    // restored.
    val refreshJob = viewModel.accountManager.refreshProfiles()
    profilesJob.join()

    // Restore the active profile; a negative index counts from the end of the list
    run {
      val stored = viewModel.measurementRepository.prefs
        .let { if (it.contains("activeProfileRI")) it.getInt("activeProfileRI", 0) else null } ?:
      return@run
      with(viewModel.accountManager) {
        // The default profile, if any, always comes first, so index 0 means the default.
        val rawSortedIds = listOfNotNull(defaultProfile) + nonDefaultProfiles
        // Example: stored -1 with 3 profiles gives index 2. Out of range gives null, and the
        // stored id is cleared.
        val effectiveIdx = if (stored < 0) rawSortedIds.size + stored else stored
        val profile = rawSortedIds.getOrNull(effectiveIdx)
        if (profile != null) {
          selectProfile(profile.id, reload = false)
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
      if (parsed != null) viewModel.measurementFlows.system.value = parsed
    }
    viewModel.loadData()

    // Cleared only after the data has loaded.
    viewModel.isSaving.value = false

    // With no step history and eager size recommendations enabled, go straight to the
    // recommendation (which the inline button then shows) when the saved answers suffice
    val fs = viewModel.productInfo
    if (viewModel.stepHistory.value.isEmpty() &&
      fs?.enableYourSize == true && fs.enableEagerYourSize == true
    ) {
      val currentFlow = viewModel.garmentTypeFlow.value
      val effectiveGender = when (viewModel.gender) {
        ProductGender.Male -> Gender.Male
        ProductGender.Female -> Gender.Female
        // Unisex has no gender for the flow rules and is passed as null.
        ProductGender.Unisex -> null
      }
      val canAutoDetect = FlowRules.canProceed(
        flow = currentFlow,
        measurements = viewModel.measurementFlows,
        flowStep = viewModel.flowState,
        bra = viewModel.braState,
        fit = viewModel.fitState,
        genderNotRequired = viewModel.accountManager.isLoggedIn.value,
        gender = effectiveGender,
        conversion = viewModel.shoeState,
      )

      if (canAutoDetect) {
        viewModel.showRecommendations()
      }
    }
  }
}
