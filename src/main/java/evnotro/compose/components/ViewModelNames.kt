package evnotro.compose.components

import app.sizing.ConversionState
import app.sizing.ConverterSettings
import app.sizing.EvnoTroStore
import app.sizing.RequestCache
import app.sizing.UnitInputState
import valsarel.EvnoTroViewModel
import valsarel.EvnoTroViewModel2
import valsarel.ProfileManager
import valsarel.SizeChartViewModel

// The names under which the finder's views, actions and widget read the view models' state,
// each over the member that holds it.

// Action bar.
internal val EvnoTroViewModel2.getStepHistoryFlow get() = stepHistoryFlow
internal val EvnoTroViewModel2.getCurrentStep get() = currentStep
internal val EvnoTroViewModel2.recommendation get() = flowNavigator
internal val EvnoTroViewModel.getUiState get() = uiState
internal val EvnoTroViewModel2.genderSelection get() = measurementFlows
internal val ConverterSettings.getSelectedGender get() = selection
internal val EvnoTroViewModel2.braSelection get() = braState
internal val UnitInputState.getBraQuery get() = inputValue
internal val UnitInputState.getSelectedBand get() = outputValue
internal val EvnoTroViewModel2.footwearSelection get() = shoeState
internal val ConversionState.getFootwearBrand get() = primaryValue
internal val ConversionState.getShoeQuery get() = hint
internal val ConversionState.getSelectedShoe get() = status
internal val EvnoTroViewModel2.sizeSearch get() = recommendationEngine
internal val SizeChartViewModel.getFindingSize get() = loading
/** The action bar hides while the brand search list is open. */
internal val SizeChartViewModel.getBuyNowButtonHidden get() = refreshing
/** Add to cart is filled with the brand's background colour (the text colour is for text). */
internal val EvnoTroViewModel2.getPrimaryColor get() = secondaryColorFlow
internal val EvnoTroViewModel2.getAddToCartState get() = loadStateFlow
internal val EvnoTroViewModel2.profile get() = resultsController
/** A signed-in user has size profiles: Switch profile and Edit profile, and no Reset link. */
internal val ProfileManager.isProfileId get() = isLoggedIn
internal val EvnoTroViewModel2.activeScreen get() = selectedOption
internal val EvnoTroViewModel2.isProductSelectionVisible get() = productSearchActive

// Header and the account entry points.
internal val ConverterSettings.age get() = inputText
internal val ConverterSettings.gender get() = selection
internal val ConverterSettings.mutableFlow get() = selection
internal val ConverterSettings.ageFlow get() = inputText
internal val ProfileManager.selectedId get() = selectedProfileId
internal val ProfileManager.selectedProfileIdFlow get() = selectedProfileId
/** The default profile is the account holder's own: it goes by their first name. */
internal val ProfileManager.customName get() = firstName
internal fun ProfileManager.currentProfile() = selectedProfile
internal fun SizeChartViewModel.recommendations() = sizesForCategory()
internal val EvnoTroViewModel2.currentSize get() = isRefreshing
internal val EvnoTroViewModel2.selectedSize get() = isRefreshing
internal val EvnoTroViewModel2.selectedBrands get() = selectedOption
internal val EvnoTroViewModel2.loginController get() = productLoader

// Recommendation page, feedback and the actual-size sheet: the feedback given, the actual size
// and whether it was sent.
internal val EvnoTroViewModel.currentResult get() = uiState
internal fun EvnoTroViewModel.parsedSize() = computeSizeLabel()
internal val EvnoTroViewModel.selection get() = mutableResult
internal val EvnoTroViewModel.recommendation get() = mutableResult
internal val EvnoTroViewModel.secondarySelection get() = mutableSelectedSize
internal val EvnoTroViewModel.actualSize get() = mutableSelectedSize
internal val EvnoTroViewModel.error get() = mutableSelectedSize
internal val EvnoTroViewModel.isConfirmed get() = mutableLoading
internal val EvnoTroViewModel.actualSizeSubmitted get() = mutableLoading
internal val EvnoTroViewModel.isLoading get() = mutableLoading

// Reset.
internal val SizeChartViewModel.items get() = mutableCharts
internal val RequestCache.requests get() = pendingRequests
internal fun EvnoTroStore.reset() = clearForm()
