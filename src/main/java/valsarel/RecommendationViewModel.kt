/*
 * Turns the answers in the measurement, flow, bra, fit and shoe states into a sizing
 * questionnaire, asks RequestCache for a recommendation for the current product, and publishes the
 * outcome on uiState. refreshRecommendation clears the previous result, shows the loading state
 * and launches loadProfile on the given scope, keeping the Job for cancellation. loadProfile
 * builds the request at call time through buildRecommendation, which takes the footwear or the
 * apparel path by category. computeSizeLabel later reads a successful recommendation back from
 * uiState and formats its size using the product's per-size dimension labels.
 */
package valsarel

import app.fit.ApparelQuestionnaireHolder
import app.fit.BodyProportions
import app.fit.ChestShape
import app.fit.FitMarker
import app.fit.FootwearQuestionnaire
import app.fit.FootwearQuestionnaireHolder
import app.fit.GenderGroup
import app.fit.HipAndThighWidth
import app.fit.Measurement
import app.fit.Measurements
import app.fit.NoSize
import app.fit.ProductCategory
import app.fit.Questionnaire
import app.fit.Success
import app.fit.SystemFilters
import app.sizing.ShoeStepState
import app.sizing.MeasurementsForm
import app.sizing.FlowState
import app.sizing.FinderEventListener
import app.sizing.Gender
import app.sizing.MeasureUtils
import app.sizing.ParsedSize
import app.sizing.FitPreferenceState
import app.sizing.RequestCache
import app.sizing.SizeLabels
import app.sizing.BraSizeState
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class RecommendationViewModel(
    private val controller: RequestCache,
    internal val tracker: FinderEventListener,
    private val measurements: MeasurementsForm,
    private val flowStep: FlowState,
    private val bra: BraSizeState,
    private val fit: FitPreferenceState,
    private val shoe: ShoeStepState,
    private val scope: CoroutineScope,
) {
    /**
     * Backs product. It stays null until a caller sets it, and refreshRecommendation does nothing
     * while it is null.
     */
    private var currentProduct: RecommendationContext? = null

    /**
     * Starts idle, moves to loading on refresh, then to SuccessResult, NoSizeResult or ErrorState
     * when the request ends.
     */
    internal val mutableUiState = MutableStateFlow<UiState>(IdleState)
    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    internal val mutableResult = MutableStateFlow<Any?>(null)
    val result: StateFlow<Any?> = mutableResult.asStateFlow()
    internal val mutableSelectedSize = MutableStateFlow<Any?>(null)
    val selectedSize: StateFlow<Any?> = mutableSelectedSize.asStateFlow()
    internal val mutableLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = mutableLoading.asStateFlow()
    /** The running recommendation request; a reset cancels it (CancelOnResetCollector). */
    internal var recommendationJob: Job? = null

    /**
     * buildRecommendation reads this on every request: Footwear selects the shoe questionnaire,
     * and every other category selects the apparel one.
     */
    var category: ProductCategory = ProductCategory.Tops
    /**
     * A plain view of currentProduct; setting it does not start a request.
     */
    var product: RecommendationContext?
        get() = currentProduct
        set(value) { currentProduct = value }

    /**
     * Does nothing without a product. Otherwise it clears the previous result and selection and
     * shows LoadingState before the profile load starts.
     */
    fun refreshRecommendation() {
        val product = currentProduct ?: return
        mutableResult.value = null
        mutableSelectedSize.value = null
        // mutableLoading is set false here; progress is shown through LoadingUiState on uiState
        // instead.
        mutableLoading.value = false
        mutableUiState.value = LoadingUiState.INSTANCE
        // The product is captured before the launch, so replacing product afterwards does not
        // change this request's ids.
        recommendationJob = scope.launch { loadProfile(product) }
    }

    /** Repeats the recommendation request, as after a failed one. */
    fun retry() = refreshRecommendation()

    /**
     * Queries the size for the answers as the form holds them now. A failed query shows
     * ErrorState, whose Try again calls [retry].
     */
    private suspend fun loadProfile(product: RecommendationContext) {
        // The whole when result is assigned once, so uiState goes straight from loading to the
        // outcome with nothing in between.
        mutableUiState.value = try {
            // buildRecommendation runs inside the try, so an exception while building the
            // questionnaire also ends as ErrorState.
            when (val answer = controller.fetch(
                buildRecommendation(), product.clientId, product.session,
                product.productId, product.variantId, product.market,
            )) {
                is Success -> SuccessResult(answer.recommendation)
                is NoSize -> NoSizeResult(answer.noSize.sizeError)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch, so a cancelled request leaves
            // uiState as it was instead of showing ErrorState.
            throw e
        } catch (e: Exception) {
            ErrorState(e)
        }
    }

    /**
     * Reads every answer state at the moment of the call, so edits made after a refresh count only
     * on the next request.
     */
    private fun buildRecommendation(): FitMarker {
        return if (category == ProductCategory.Footwear) {
            // A null notice list starts empty; the mutable copy keeps shoe.notice itself
            // unchanged.
            val notices = (shoe.notice.value ?: emptyList()).toMutableList()
            // The hint is added only when it is not already among the notices, so it is never sent
            // twice.
            shoe.hint.value?.let { footwearProfileToSend ->
                if (!notices.contains(footwearProfileToSend)) notices.add(footwearProfileToSend)
            }
            // A width is sent only when it is found in MeasureUtils.comparisonWords; any other
            // value, or none, sends null.
            val footWidth = flowStep.selectedFootWidth.value
                ?.takeIf { it in MeasureUtils.comparisonWords }
            FootwearQuestionnaireHolder(
                FootwearQuestionnaire(footWidth = footWidth, referenceShoeIds = notices)
            )
        } else {
            // Text that does not parse as an integer becomes 0 for weight, height and age.
            val age = measurements.enteredAge.value.toIntOrNull() ?: 0
            // Any selection other than Female, including none, is sent as Men.
            val gender = if (measurements.selection.value == Gender.Female) GenderGroup.Women else GenderGroup.Men
            val heightCm = measurements.enteredHeight.value.toIntOrNull() ?: 0
            val weightKg = measurements.enteredWeight.value.toIntOrNull() ?: 0
            // Age below 15 counts as a child. An empty or non-numeric age parses to 0, so it is
            // also treated as a child, and every shape answer is forced to Average.
            val isChild = age < 15
            // This local shadows the measurements form property for the rest of the branch.
            val measurements = Measurements(
                heightCm = heightCm, age = age, weightKg = weightKg, gender = gender
            )
            // For adults, an unmatched or missing label gives null rather than Average.
            val selectedShoulderWidth = if (!isChild) {
                val label = flowStep.selectedShoulderWidth.value
                Measurement.entries.firstOrNull { it.label == label }
            } else Measurement.Average
            val selectedChestShape = if (!isChild) {
                val label = flowStep.selectedChestShape.value
                ChestShape.entries.firstOrNull { it.label == label }
            } else ChestShape.Average
            val selectedWaistWidth = if (!isChild) {
                val label = flowStep.selectedWaistWidth.value
                Measurement.entries.firstOrNull { it.label == label }
            } else Measurement.Average
            val selectedHipAndThigh = if (!isChild) {
                val label = flowStep.selectedHipAndThigh.value
                HipAndThighWidth.entries.firstOrNull { it.label == label }
            } else HipAndThighWidth.Average
            val selectedBodyProportions = if (!isChild) {
                val label = flowStep.selectedBodyProportions.value
                BodyProportions.entries.firstOrNull { it.label == label }
            } else BodyProportions.Average
            // Women send an estimated bust size from their bra size instead of a chest shape
            val chestShapeToSend = if (gender == GenderGroup.Women) null else selectedChestShape
            val bustSize = if (gender != GenderGroup.Women) {
                null
            } else if (isChild) {
                // Children always send 76, whatever the bra answers.
                76
            } else {
                // Band and cup must both be found in the lists for the current unit and fall
                // inside the value tables, or no bust size is sent. For a band at index 2 and a
                // cup at index 1, the result is bandValues[2] + cupValues[1].
                val band = bra.selectedBandSize.value
                val cup = bra.selectedCupSize.value
                if (band != null && cup != null) {
                    val unit = bra.selectedBraSystem.value
                    // bandValues and cupValues are not keyed by system, so equal positions in
                    // different systems map to the same number.
                    val uk = SystemFilters.bandSizes[unit]
                    val au = SystemFilters.cupSizes[unit]
                    if (uk != null && au != null) {
                        val bandIdx = uk.indexOf(band).takeIf { it >= 0 }
                        val cupIdx = au.indexOf(cup).takeIf { it >= 0 }
                        if (bandIdx != null && cupIdx != null &&
                            bandIdx < SystemFilters.bandValues.size && cupIdx < SystemFilters.cupValues.size) {
                            SystemFilters.bandValues[bandIdx] + SystemFilters.cupValues[cupIdx]
                        } else null
                    } else null
                } else null
            }
            // garmentFit is converted with toInt(), while garmentLength is passed as the fit state
            // holds it.
            ApparelQuestionnaireHolder(
                Questionnaire(
                    measurements = measurements,
                    garmentFit = fit.garmentFitValue.value.toInt(),
                    garmentLength = fit.garmentLengthValue.value,
                    waistWidth = selectedWaistWidth,
                    shoulderWidth = selectedShoulderWidth,
                    chestShape = chestShapeToSend,
                    bustSizeCm = bustSize,
                    hipAndThighWidth = selectedHipAndThigh,
                    bodyProportions = selectedBodyProportions,
                )
            )
        }
    }

    /**
     * Returns null unless uiState holds a SuccessResult. Otherwise it first tries the market label
     * from SizeLabels.resolveSize, then the product's dimension labels for that size.
     */
    fun computeSizeLabel(): ParsedSize? {
        val state = mutableUiState.value
        val ans = (state as? SuccessResult)?.recommendation ?: return null
        val size = ans.size
        // Without a product the dimension map is empty and market and locale are null; resolveSize
        // still receives those nulls.
        val dims = product?.sizeDimensions ?: emptyMap()
        val market = product?.market
        val locale = product?.sizeLocale
        val rec = dims[size]
        // A size with width and length keys gives 2, which skips the early return below even when
        // resolveSize succeeds.
        val labels = rec?.keys?.size ?: 1
        val (parsedLabel, markerSent) = SizeLabels.resolveSize(size, market, locale)
        val displaySize = parsedLabel
        // A single-dimension size with a resolved label is shown as it is
        if (labels == 1 && displaySize.isNotEmpty() && markerSent) {
            return ParsedSize(text = displaySize, dimensionCount = 1)
        }

        // With no dimension entry for the size, labels is 1, so the raw size is returned as a
        // single dimension.
        if (rec == null) return ParsedSize(text = size, dimensionCount = labels)

        val widthLabel = rec["width"]
        val lengthLabel = rec["length"]
        // A var only so that the first branch can replace it with its title-cased form.
        var fitWidthLabel = rec["fit_width"]
        val fitLengthLabel = rec["fit_length"]
        val genericLabel = rec["generic"]
        // Order matters here. Width, length and fit_width together win over width and length
        // alone, and generic with length wins over generic with fit_length. Width "32", length
        // "34" and fit_width "slim" give pre "Slim" and text "W32/L34".
        return when {
            widthLabel != null && lengthLabel != null && fitWidthLabel != null -> {
                // Only the first character is title-cased, using the default locale. An empty fit
                // width stays empty.
                if (fitWidthLabel.isNotEmpty()) fitWidthLabel = fitWidthLabel[0].titlecase(Locale.getDefault()) + fitWidthLabel.substring(1)
                ParsedSize(pre = fitWidthLabel, text = "W$widthLabel/L$lengthLabel", dimensionCount = 3)
            }
            widthLabel != null && lengthLabel != null ->
                ParsedSize(text = "W${widthLabel}/L$lengthLabel", dimensionCount = 2)
            // Generic and length come back as separate fields, while the fit_length case below
            // joins them into one text with a hyphen.
            genericLabel != null && lengthLabel != null ->
                ParsedSize(generic = SizeLabels.formatSizeLabel(genericLabel), length = SizeLabels.formatSizeLabel(lengthLabel), dimensionCount = 2)
            genericLabel != null && fitLengthLabel != null ->
                ParsedSize(text = "${SizeLabels.formatSizeLabel(genericLabel)}-${SizeLabels.formatSizeLabel(fitLengthLabel)}", dimensionCount = 2)
            // A map that has none of these combinations, such as one holding only fit_length,
            // falls through to the raw size.
            genericLabel != null ->
                ParsedSize(text = SizeLabels.formatSizeLabel(genericLabel), dimensionCount = 1)
            else -> ParsedSize(text = size, dimensionCount = 1)
        }
    }

}
