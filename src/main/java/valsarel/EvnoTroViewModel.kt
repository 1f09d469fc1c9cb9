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
import app.fit.ProductCategory
import app.fit.Questionnaire
import app.fit.SystemFilters
import app.sizing.BodyMeasure
import app.sizing.ConversionState
import app.sizing.ConverterSettings
import app.sizing.FlowState
import app.sizing.FormListener
import app.sizing.Gender
import app.sizing.ParsedSize
import app.sizing.RangeState
import app.sizing.RequestCache
import app.sizing.SizeLabels
import app.sizing.UnitInputState
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EvnoTroViewModel(
    private val controller: RequestCache,
    private val tracker: FormListener,
    private val measurements: ConverterSettings,
    private val flowStep: FlowState,
    private val bra: UnitInputState,
    private val fit: RangeState,
    private val shoe: ConversionState,
    private val scope: CoroutineScope,
) {
    private var currentProduct: RecommendationContext? = null

    private val _uiState = MutableStateFlow<UiState>(HintState)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    private val _result = MutableStateFlow<Any?>(null)
    val result: StateFlow<Any?> = _result.asStateFlow()
    private val _selectedSize = MutableStateFlow<Any?>(null)
    val selectedSize: StateFlow<Any?> = _selectedSize.asStateFlow()
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    var category: ProductCategory = ProductCategory.Tops
    var product: RecommendationContext?
        get() = currentProduct
        set(value) { currentProduct = value }

    /**
     * Does nothing without a product. Otherwise it clears the previous result and selection and
     * shows LoadingState before the profile load starts.
     */
    fun refreshRecommendation() {
        val product = currentProduct ?: return
        _result.value = null
        _selectedSize.value = null
        _loading.value = false
        _uiState.value = LoadingState
        scope.launch { loadProfile(product) }
    }

    private fun buildRecommendation(): FitMarker {
        return if (category == ProductCategory.Footwear) {
            val notices = (shoe.notice.value ?: emptyList()).toMutableList()
            // The hint is added only when it is not already among the notices, so it is never sent
            // twice.
            shoe.hint.value?.let { footwearProfileToSend ->
                if (!notices.contains(footwearProfileToSend)) notices.add(footwearProfileToSend)
            }
            val gender = flowStep.selectedGender.value
                ?.takeIf { it in BodyMeasure.comparisonWords }
            FootwearQuestionnaireHolder(
                FootwearQuestionnaire(preferredGender = gender, notices = notices)
            )
        } else {
            // Text that does not parse as an integer becomes 0 for weight, height and age.
            val weightKg = measurements.inputText.value.toIntOrNull() ?: 0
            val gender = if (measurements.selection.value == Gender.Female) GenderGroup.Women else GenderGroup.Men
            val heightCm = measurements.resultText.value.toIntOrNull() ?: 0
            val age = measurements.errorText.value.toIntOrNull() ?: 0
            // Weight below 15 counts as a child. An empty or non-numeric weight parses to 0, so it
            // is also treated as a child, and every shape answer is forced to Average.
            val isChild = weightKg < 15
            val measurements = Measurements(
                heightCm = heightCm, age = age, weightKg = weightKg, gender = gender
            )
            // For adults, an unmatched or missing label gives null rather than Average.
            val selectedBrand = if (!isChild) {
                val label = flowStep.selectedBrand.value
                Measurement.entries.firstOrNull { it.label == label }
            } else Measurement.Average
            val selectedSize = if (!isChild) {
                val label = flowStep.selectedSize.value
                ChestShape.entries.firstOrNull { it.label == label }
            } else ChestShape.Average
            val selectedWidth = if (!isChild) {
                val label = flowStep.selectedWidth.value
                Measurement.entries.firstOrNull { it.label == label }
            } else Measurement.Average
            val selectedShape = if (!isChild) {
                val label = flowStep.selectedShape.value
                HipAndThighWidth.entries.firstOrNull { it.label == label }
            } else HipAndThighWidth.Average
            val selectedFit = if (!isChild) {
                val label = flowStep.selectedFit.value
                BodyProportions.entries.firstOrNull { it.label == label }
            } else BodyProportions.Average
            // Women send an estimated bust size from their bra size instead of a chest shape
            val chestShapeToSend = if (gender == GenderGroup.Women) null else selectedSize
            val bustSize = if (gender != GenderGroup.Women) {
                null
            } else if (isChild) {
                // Children always send 76, whatever the bra answers.
                76
            } else {
                // Band and cup must both be found in the lists for the current unit and fall
                // inside the value tables, or no bust size is sent. For a band at index 2 and a
                // cup at index 1, the result is bandValues[2] + cupValues[1].
                val band = bra.inputValue.value
                val cup = bra.outputValue.value
                if (band != null && cup != null) {
                    val unit = bra.unitSpec.value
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
            ApparelQuestionnaireHolder(
                Questionnaire(
                    measurements = measurements,
                    garmentFit = fit.minValue.value.toInt(),
                    garmentLength = fit.maxValue.value,
                    waistWidth = selectedWidth,
                    shoulderWidth = selectedBrand,
                    chestShape = chestShapeToSend,
                    bustSizeCm = bustSize,
                    hipAndThighWidth = selectedShape,
                    bodyProportions = selectedFit,
                )
            )
        }
    }

    fun computeSizeLabel(): ParsedSize? {
        val state = _uiState.value
        val ans = (state as? SuccessResult)?.recommendation ?: return null
        val size = ans.size
        val dims = product?.sizeDimensions ?: emptyMap()
        val market = product?.market
        val locale = product?.sizeLocale
        val rec = dims[size]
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
            genericLabel != null && lengthLabel != null ->
                ParsedSize(generic = SizeLabels.formatSizeLabel(genericLabel), length = SizeLabels.formatSizeLabel(lengthLabel), dimensionCount = 2)
            genericLabel != null && fitLengthLabel != null ->
                ParsedSize(text = "${SizeLabels.formatSizeLabel(genericLabel)}-${SizeLabels.formatSizeLabel(fitLengthLabel)}", dimensionCount = 2)
            genericLabel != null ->
                ParsedSize(text = SizeLabels.formatSizeLabel(genericLabel), dimensionCount = 1)
            else -> ParsedSize(text = size, dimensionCount = 1)
        }
    }

}
