/*
 * Gives the finder's views extension names over members of the size finder, recommendation, chart,
 * profile and form holders; each getter or function only returns or calls one member. Several
 * names share a member, so they always yield the same object: gender, mutableFlow and
 * getSelectedGender all return selection, and actualSize, error and secondarySelection all return
 * mutableSelectedSize.
 */
package evnotro.compose.components

import app.sizing.ShoeStepState
import app.sizing.MeasurementsForm
import app.sizing.EvnoTroStore
import app.sizing.RequestCache
import app.sizing.BraSizeState
import valsarel.RecommendationViewModel
import valsarel.SizeFinderViewModel
import valsarel.ProfileManager
import valsarel.SizeChartViewModel

// The names under which the finder's views, actions and widget read the view models' state,
// each over the member that holds it.

// Action bar.
internal val SizeFinderViewModel.getStepHistoryFlow get() = stepHistoryFlow
internal val SizeFinderViewModel.getCurrentStep get() = currentStep
internal val SizeFinderViewModel.recommendation get() = recommendationViewModel
internal val RecommendationViewModel.getUiState get() = uiState
/**
 * genderSelection returns the whole measurementFlows form, whose selection getSelectedGender then
 * reads.
 */
internal val SizeFinderViewModel.genderSelection get() = measurementFlows
internal val MeasurementsForm.getSelectedGender get() = selection
internal val SizeFinderViewModel.braSelection get() = braState
internal val BraSizeState.getBraBand get() = selectedBandSize
internal val BraSizeState.getBraCup get() = selectedCupSize
internal val SizeFinderViewModel.footwearSelection get() = shoeState
internal val ShoeStepState.getFootwearBrand get() = selectedShoeBrand
/**
 * Shoe size comes from hint and width from status on ShoeStepState.
 */
internal val ShoeStepState.getShoeSize get() = hint
internal val ShoeStepState.getShoeWidth get() = status
internal val SizeFinderViewModel.sizeSearch get() = shoeChartViewModel
internal val SizeChartViewModel.getFindingSize get() = loading
/** The action bar hides while the brand search list is open. */
internal val SizeChartViewModel.getBuyNowButtonHidden get() = refreshing
/** Add to cart is filled with the brand's background colour (the text colour is for text). */
internal val SizeFinderViewModel.getPrimaryColor get() = secondaryColorFlow
internal val SizeFinderViewModel.getAddToCartState get() = loadStateFlow
internal val SizeFinderViewModel.profile get() = accountManager
/** A signed-in user has size profiles: Switch profile and Edit profile, and no Reset link. */
internal val ProfileManager.hasSizeProfiles get() = isLoggedIn
/**
 * activeScreen and selectedBrands both return selectedOption.
 */
internal val SizeFinderViewModel.activeScreen get() = selectedOption
internal val SizeFinderViewModel.isProductSelectionVisible get() = accountOverlayOpen

// Header and the account entry points.
internal val MeasurementsForm.age get() = enteredAge
internal val MeasurementsForm.gender get() = selection
internal val MeasurementsForm.mutableFlow get() = selection
/**
 * ageFlow and age return the same enteredAge member.
 */
internal val MeasurementsForm.ageFlow get() = enteredAge
internal val ProfileManager.selectedId get() = selectedProfileId
/**
 * selectedId and selectedProfileIdFlow both return selectedProfileId.
 */
internal val ProfileManager.selectedProfileIdFlow get() = selectedProfileId
/** The default profile is the account holder's own: it goes by their first name. */
internal val ProfileManager.customName get() = firstName
/**
 * A function rather than a property, but each call still only returns selectedProfile.
 */
internal fun ProfileManager.currentProfile() = selectedProfile
/**
 * Calls sizesForCategory on every call; nothing is stored here.
 */
internal fun SizeChartViewModel.recommendations() = sizesForCategory()
/**
 * currentSize and selectedSize both return isRefreshing.
 */
internal val SizeFinderViewModel.currentSize get() = isRefreshing
internal val SizeFinderViewModel.selectedSize get() = isRefreshing
internal val SizeFinderViewModel.selectedBrands get() = selectedOption
internal val SizeFinderViewModel.loginController get() = loginFlowViewModel

// Recommendation page, feedback and the actual-size sheet: the feedback given, the actual size
// and whether it was sent.
internal val RecommendationViewModel.currentResult get() = uiState
/**
 * Calls computeSizeLabel anew on each call.
 */
internal fun RecommendationViewModel.parsedSize() = computeSizeLabel()
internal val RecommendationViewModel.selection get() = mutableResult
/**
 * selection and recommendation both return mutableResult.
 */
internal val RecommendationViewModel.recommendation get() = mutableResult
internal val RecommendationViewModel.secondarySelection get() = mutableSelectedSize
internal val RecommendationViewModel.actualSize get() = mutableSelectedSize
internal val RecommendationViewModel.error get() = mutableSelectedSize
/**
 * isConfirmed, actualSizeSubmitted and isLoading all return mutableLoading.
 */
internal val RecommendationViewModel.isConfirmed get() = mutableLoading
internal val RecommendationViewModel.actualSizeSubmitted get() = mutableLoading
internal val RecommendationViewModel.isLoading get() = mutableLoading

// Reset.
internal val SizeChartViewModel.items get() = mutableCharts
/**
 * Returns the cache's pendingRequests member as it is.
 */
internal val RequestCache.requests get() = pendingRequests
/**
 * reset() returns whatever clearForm returns.
 */
internal fun EvnoTroStore.reset() = clearForm()
