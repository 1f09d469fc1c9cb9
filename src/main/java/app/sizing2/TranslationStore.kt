/*
 * Holds three groups of UI texts (widget, overlay and account) plus a loading flag as state flows,
 * each seeded with the bundled strings from SizeStrings so readers always have a full set. The
 * three fetch methods each download one locale-specific JSON file on the IO dispatcher and build a
 * fresh translation object from it. They walk the JSON with optJSONObject and read every string
 * through JsonUtils.optStringOr, with the matching bundled value as its fallback. No fetch method
 * writes to a flow; the value is only returned. preload hands the store and a scope to
 * PreloadTranslationsLambda, so anything that publishes results into the internal flows has to go
 * through those mutable fields.
 */
package app.sizing2

import app.model.PreloadTranslationsLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

// Loads remote translations; any key missing from the downloaded JSON falls back to the bundled defaults.
class TranslationStore(locale: String) {
    /**
     * Normalized once, at construction. All three download paths interpolate this property, not
     * the raw constructor argument. Two stores built from different raw strings that normalize to
     * the same value therefore request the same files.
     */
    val locale: String = normalizeLanguage(locale)

    /**
     * Starts as the bundled widget texts, so a collector never sees an empty or partial value
     * before a download lands. It is internal, so only code in this module can assign a
     * replacement, such as the result of fetchWidget.
     */
    internal val widgetState = MutableStateFlow(SizeStrings.findSizeBanner)
    /**
     * asStateFlow gives a read-only view of the same flow. Readers see every value assigned to
     * widgetState but cannot write through this reference. As with any StateFlow, assigning a
     * value equal to the current one does not notify collectors.
     */
    val widget: StateFlow<EvnoTroWidgetTranslations> = widgetState.asStateFlow()

    /**
     * Overlay texts, seeded with SizeStrings.appStrings. fetchOverlay uses that same object as its
     * per-field fallback, so a download that supplies nothing new rebuilds the same strings.
     */
    internal val overlayState = MutableStateFlow(SizeStrings.appStrings)
    /**
     * Public read-only side of overlayState. Collectors get the bundled overlay strings first and
     * then whatever later value is assigned to the internal flow.
     */
    val overlay: StateFlow<EvnoTroTranslations> = overlayState.asStateFlow()

    /**
     * Account texts, seeded with SizeStrings.profileStrings. fetchAccount also uses that object
     * for its fallbacks, so this flow and the fetch agree on the baseline.
     */
    internal val accountState = MutableStateFlow(SizeStrings.profileStrings)
    /**
     * Read-only view of accountState. It follows the same conflation rule as the other two: equal
     * values do not re-emit.
     */
    val account: StateFlow<AccountTranslations> = accountState.asStateFlow()

    /**
     * Starts false, so an observer reads "not loading" until some code in the module sets it. None
     * of the fetch methods here change it.
     */
    internal val loadingState = MutableStateFlow(false)
    /**
     * Read-only view of loadingState. A UI can combine it with the three text flows without being
     * able to change the flag.
     */
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    /**
     * Starts the three downloads in [scope] and returns at once; each replaces its bundled texts
     * when it arrives.
     */
    fun preload(scope: CoroutineScope) = PreloadTranslationsLambda(this, scope)()

    /**
     * Returns a new widget translation built from one download. It leaves widgetState alone, so a
     * caller that wants the texts on screen must assign the result itself. Between the fetch and
     * the return, only two JSON sections are read: "widget" and "actions".
     */
    suspend fun fetchWidget(): EvnoTroWidgetTranslations {
        // The path ends in the normalized locale plus ".json". A locale of "de" requests the file
        // "widget/de.json" under the size-finder translations path.
        val url = "https://modules.sizing.example/translations/size-finder/widget/${locale}.json"
        // A failed or non-JSON download throws; nothing in this method catches, so the exception
        // reaches the caller, which keeps the bundled defaults.
        val json = withContext(Dispatchers.IO) { JsonFetchTask(url)() }
        // org.json's optJSONObject returns null when the key is absent, holds JSON null, or holds
        // a non-object such as a string or array. That null is passed on to the three lookups
        // below instead of throwing.
        val widgetJson = json.optJSONObject("widget")
        // Only the "close" key is read from this section. Every other action text comes from the
        // bundled object through the copy call below.
        val actionsJson = json.optJSONObject("actions")
        // Serves twice: as the per-field fallback for the three widget strings, and as the base
        // object whose actions are copied with only close replaced.
        val defaultWidget = SizeStrings.findSizeBanner

        // Trace: a body of {"widget":{"text":"Hallo"}} gives text "Hallo". Because "actions" is
        // absent, actionsJson is null, and recommendationText, namedRecommendationText and close
        // fall back to the bundled values. The actions object starts as a copy of the bundled one,
        // so any of its fields other than close can never change through this method.
        return EvnoTroWidgetTranslations(
            widget = Widget(
                text = JsonUtils.optStringOr(widgetJson, "text", defaultWidget.widget.text),
                recommendationText = JsonUtils.optStringOr(widgetJson, "recommendation_text", defaultWidget.widget.recommendationText),
                namedRecommendationText = JsonUtils.optStringOr(widgetJson, "named_recommendation_text", defaultWidget.widget.namedRecommendationText),
            ),
            actions = defaultWidget.actions.copy(close = JsonUtils.optStringOr(actionsJson, "close", defaultWidget.actions.close)),
        )
    }

    /**
     * Builds a complete overlay translation from one download. Twenty top-level sections are read
     * first, then the nested sections below them, and finally every leaf string is taken against
     * the matching field of the bundled appStrings. Like fetchWidget, it returns the value and
     * does not assign overlayState.
     */
    suspend fun fetchOverlay(): EvnoTroTranslations {
        // Same layout as the widget path with "overlay" in place of "widget". For a locale of
        // "fr", the request is "overlay/fr.json".
        val url = "https://modules.sizing.example/translations/size-finder/overlay/${locale}.json"
        // Same fetch as in fetchWidget: a failed download throws here rather than producing the
        // bundled defaults.
        val json = withContext(Dispatchers.IO) { JsonFetchTask(url)() }
        // A short alias for the bundled overlay strings. Every fallback in the assembly below is a
        // path into this object that mirrors the JSON path being read.
        val d = SizeStrings.appStrings

        // Twelve button labels are read from here. The JSON key "continue" fills continueAction,
        // since continue is a hard keyword in Kotlin and cannot be a parameter name.
        val actions = json.optJSONObject("actions")
        // Holds privacy and terms as sub-objects, each with its own "text" key, plus legal_text as
        // a plain string. Those sub-objects are looked up inline during assembly, not here.
        val footer = json.optJSONObject("footer")
        // Supplies only a title and a text.
        val errorPage = json.optJSONObject("error_page")
        // Also read only for title and text. It is kept as a separate section from error_page, so
        // each page can be translated on its own.
        val resetPage = json.optJSONObject("reset_page")
        // Keys back_button and close_button fill the two Accessibility fields.
        val a11y = json.optJSONObject("accessibility")
        // Carries its own title, named_title, text and named_text strings. It is also the parent
        // of the age, gender, height and weight objects pulled out below.
        val measurements = json.optJSONObject("measurements")
        // One of six body-step sections. Each is read for title, named_title, text and named_text,
        // plus an "options" object whose key set differs per step.
        val shoulderWidth = json.optJSONObject("shoulder_width")
        // Its options use the keys flatter, average and broader, not the slimmer/wider pair used
        // for shoulders.
        val chestShape = json.optJSONObject("chest_shape")
        // Same option keys as shoulder_width (slimmer, average, wider), and the same
        // SlimmerAverageWider type in the assembly.
        val waistWidth = json.optJSONObject("waist_width")
        // Its options mix keys, slimmer, average and broader, and go into the
        // SlimmerAverageBroader type.
        val hipAndThighWidth = json.optJSONObject("hip_and_thigh_width")
        // Options here are shorter, average and longer.
        val bodyProportions = json.optJSONObject("body_proportions")
        // Options here are narrower, average and wider.
        val footWidth = json.optJSONObject("foot_width")
        // Parent of the "brand" and "size" objects. It has no strings of its own that the assembly
        // reads.
        val shoes = json.optJSONObject("shoes")
        // Read for six strings (title, named_title, text, named_text, band_size, cup_size) and an
        // "options" object.
        val braSize = json.optJSONObject("bra_size")
        // Holds title, named_title, text, named_text and tagline strings, plus "explanations" and
        // "options" objects extracted further down.
        val fit = json.optJSONObject("fit")
        // Six strings are read here, including explanation and named_explanation, plus a "result"
        // sub-object.
        val recommendation = json.optJSONObject("recommendation")
        // Title and text come from here; the "explanation" child is read separately.
        val noSizePage = json.optJSONObject("no_size_page")
        // Title and text, plus the size_dimension_keys child.
        val actualSizeProbe = json.optJSONObject("actual_size_probe")
        // Only feedback.thanks.text is read. It is looked up inline in the assembly.
        val feedback = json.optJSONObject("feedback")
        // Only has_alternative_length is read from this section.
        val messages = json.optJSONObject("messages")

        // The safe call means a missing or non-object "measurements" makes age null without any
        // lookup. The same chaining runs through the lines below, so one absent parent nulls every
        // child under it and all their fields take bundled values.
        val age = measurements?.optJSONObject("age")
        // Read for label, placeholder and error, plus the two sub-objects below.
        val gender = measurements?.optJSONObject("gender")
        // Four keys: male, female, non_binary and unknown. non_binary fills nonBinary.
        val genderOptions = gender?.optJSONObject("options")
        // Only male and female are read here, filling KidsOverrides.
        val genderKidsOverrides = gender?.optJSONObject("kids_overrides")
        // Read for label, placeholder and named_placeholder. Its error texts sit one level deeper.
        val height = measurements?.optJSONObject("height")
        // Splits the height error by unit: metric, named_metric, imperial and named_imperial, all
        // going into ErrorByUnit.
        val heightError = height?.optJSONObject("error")
        // Same shape as height: label, placeholder, named_placeholder and an "error" object.
        val weight = measurements?.optJSONObject("weight")
        // Uses the same four unit keys as heightError, into its own ErrorByUnit.
        val weightError = weight?.optJSONObject("error")

        // Keys slimmer, average and wider.
        val shoulderWidthOptions = shoulderWidth?.optJSONObject("options")
        // Keys flatter, average and broader, which fill FlatterAverageBroader.
        val chestShapeOptions = chestShape?.optJSONObject("options")
        // Same key set as the shoulder options, and built the same way.
        val waistWidthOptions = waistWidth?.optJSONObject("options")
        // Keys slimmer, average and broader.
        val hipAndThighWidthOptions = hipAndThighWidth?.optJSONObject("options")
        // Keys shorter, average and longer.
        val bodyProportionsOptions = bodyProportions?.optJSONObject("options")
        // Keys narrower, average and wider.
        val footWidthOptions = footWidth?.optJSONObject("options")

        // Read for title, text, named_text, more and list_label, plus the nested search object.
        val brand = shoes?.optJSONObject("brand")
        // Gives the brand search its placeholder and title.
        val brandSearch = brand?.optJSONObject("search")
        // Holds seven strings (title, named_title, text, named_text, list_label, system_label,
        // category_label) and three sub-objects.
        val size = shoes?.optJSONObject("size")
        // Two levels deep, system then options. Keys us, eu, uk and jp fill SystemOptions. A
        // "system" value that is not an object nulls the whole chain.
        val sizeSystemOptions = size?.optJSONObject("system")?.optJSONObject("options")
        // Also two levels deep. Keys men, women, unisex and kids fill CategoryOptions.
        val sizeCategoryOptions = size?.optJSONObject("category")?.optJSONObject("options")
        // Read for title, named_title, text, named_text and list_label into a NamedTitleSection.
        val sizeWidth = size?.optJSONObject("width")

        // Eight keys are read: eu, be, es, fr, it, uk, us and au. Each one falls back to its own
        // bundled label.
        val braSizeOptions = braSize?.optJSONObject("options")

        // Two keys, default and tops, fill Explanations.
        val fitExplanations = fit?.optJSONObject("explanations")
        // Unlike every other section, its children garment_fit and garment_length are not read
        // with optStringOr. Each is handed as an object, possibly null, to MarksParser.parseMarks
        // along with its bundled default, and that call's result becomes the slider value.
        val fitOptions = fit?.optJSONObject("options")

        // Keys size and length fill SizeLabels.
        val recommendationResult = recommendation?.optJSONObject("result")
        // Five keys: age, too_small, named_too_small, too_large and named_too_large.
        val noSizeExplanation = noSizePage?.optJSONObject("explanation")
        // Five keys: generic, width, length, fit_width and fit_length. fit_width and fit_length go
        // to fitWidth and fitLength.
        val sizeDimensionKeys = actualSizeProbe?.optJSONObject("size_dimension_keys")

        // The whole object is rebuilt even when the JSON is nearly empty. Trace: with a body of {}
        // every section above is null, so each leaf takes its bundled value and the two sliders
        // take whatever parseMarks returns for null. The result is a new object built from the
        // bundled values, not the bundled instance itself. The six body steps all use BodyStep but
        // pass four different option types, matching the key sets noted on the section lines.
        // Footer links and feedback thanks wrap a single text from a nested object, read inline
        // here.
        return EvnoTroTranslations(
            actions = FinderButtonLabels(
                continueAction = JsonUtils.optStringOr(actions, "continue", d.actions.continueAction),
                back = JsonUtils.optStringOr(actions, "back", d.actions.back),
                addToCart = JsonUtils.optStringOr(actions, "add_to_cart", d.actions.addToCart),
                close = JsonUtils.optStringOr(actions, "close", d.actions.close),
                tryAgain = JsonUtils.optStringOr(actions, "try_again", d.actions.tryAgain),
                reset = JsonUtils.optStringOr(actions, "reset", d.actions.reset),
                yes = JsonUtils.optStringOr(actions, "yes", d.actions.yes),
                no = JsonUtils.optStringOr(actions, "no", d.actions.no),
                edit = JsonUtils.optStringOr(actions, "edit", d.actions.edit),
                send = JsonUtils.optStringOr(actions, "send", d.actions.send),
                cancel = JsonUtils.optStringOr(actions, "cancel", d.actions.cancel),
                save = JsonUtils.optStringOr(actions, "save", d.actions.save),
            ),
            footer = Footer(
                privacy = FooterLink(JsonUtils.optStringOr(footer?.optJSONObject("privacy"), "text", d.footer.privacy.text)),
                terms = FooterLink(JsonUtils.optStringOr(footer?.optJSONObject("terms"), "text", d.footer.terms.text)),
                legalText = JsonUtils.optStringOr(footer, "legal_text", d.footer.legalText),
            ),
            errorPage = ErrorPage(
                title = JsonUtils.optStringOr(errorPage, "title", d.errorPage.title),
                text = JsonUtils.optStringOr(errorPage, "text", d.errorPage.text),
            ),
            resetPage = ResetPage(
                title = JsonUtils.optStringOr(resetPage, "title", d.resetPage.title),
                text = JsonUtils.optStringOr(resetPage, "text", d.resetPage.text),
            ),
            accessibility = Accessibility(
                backButton = JsonUtils.optStringOr(a11y, "back_button", d.accessibility.backButton),
                closeButton = JsonUtils.optStringOr(a11y, "close_button", d.accessibility.closeButton),
            ),
            measurements = Measurements(
                title = JsonUtils.optStringOr(measurements, "title", d.measurements.title),
                namedTitle = JsonUtils.optStringOr(measurements, "named_title", d.measurements.namedTitle),
                text = JsonUtils.optStringOr(measurements, "text", d.measurements.text),
                namedText = JsonUtils.optStringOr(measurements, "named_text", d.measurements.namedText),
                age = AgeField(
                    label = JsonUtils.optStringOr(age, "label", d.measurements.age.label),
                    placeholder = JsonUtils.optStringOr(age, "placeholder", d.measurements.age.placeholder),
                    namedPlaceholder = JsonUtils.optStringOr(age, "named_placeholder", d.measurements.age.namedPlaceholder),
                    error = JsonUtils.optStringOr(age, "error", d.measurements.age.error),
                    namedError = JsonUtils.optStringOr(age, "named_error", d.measurements.age.namedError),
                ),
                gender = GenderField(
                    label = JsonUtils.optStringOr(gender, "label", d.measurements.gender.label),
                    placeholder = JsonUtils.optStringOr(gender, "placeholder", d.measurements.gender.placeholder),
                    error = JsonUtils.optStringOr(gender, "error", d.measurements.gender.error),
                    options = GenderOptions(
                        male = JsonUtils.optStringOr(genderOptions, "male", d.measurements.gender.options.male),
                        female = JsonUtils.optStringOr(genderOptions, "female", d.measurements.gender.options.female),
                        nonBinary = JsonUtils.optStringOr(genderOptions, "non_binary", d.measurements.gender.options.nonBinary),
                        unknown = JsonUtils.optStringOr(genderOptions, "unknown", d.measurements.gender.options.unknown),
                    ),
                    kidsOverrides = KidsOverrides(
                        male = JsonUtils.optStringOr(genderKidsOverrides, "male", d.measurements.gender.kidsOverrides.male),
                        female = JsonUtils.optStringOr(genderKidsOverrides, "female", d.measurements.gender.kidsOverrides.female),
                    ),
                ),
                height = HeightField(
                    label = JsonUtils.optStringOr(height, "label", d.measurements.height.label),
                    placeholder = JsonUtils.optStringOr(height, "placeholder", d.measurements.height.placeholder),
                    namedPlaceholder = JsonUtils.optStringOr(height, "named_placeholder", d.measurements.height.namedPlaceholder),
                    error = ErrorByUnit(
                        metric = JsonUtils.optStringOr(heightError, "metric", d.measurements.height.error.metric),
                        namedMetric = JsonUtils.optStringOr(heightError, "named_metric", d.measurements.height.error.namedMetric),
                        imperial = JsonUtils.optStringOr(heightError, "imperial", d.measurements.height.error.imperial),
                        namedImperial = JsonUtils.optStringOr(heightError, "named_imperial", d.measurements.height.error.namedImperial),
                    ),
                ),
                weight = WeightField(
                    label = JsonUtils.optStringOr(weight, "label", d.measurements.weight.label),
                    placeholder = JsonUtils.optStringOr(weight, "placeholder", d.measurements.weight.placeholder),
                    namedPlaceholder = JsonUtils.optStringOr(weight, "named_placeholder", d.measurements.weight.namedPlaceholder),
                    error = ErrorByUnit(
                        metric = JsonUtils.optStringOr(weightError, "metric", d.measurements.weight.error.metric),
                        namedMetric = JsonUtils.optStringOr(weightError, "named_metric", d.measurements.weight.error.namedMetric),
                        imperial = JsonUtils.optStringOr(weightError, "imperial", d.measurements.weight.error.imperial),
                        namedImperial = JsonUtils.optStringOr(weightError, "named_imperial", d.measurements.weight.error.namedImperial),
                    ),
                ),
            ),
            shoulderWidth = BodyStep(
                title = JsonUtils.optStringOr(shoulderWidth, "title", d.shoulderWidth.title),
                namedTitle = JsonUtils.optStringOr(shoulderWidth, "named_title", d.shoulderWidth.namedTitle),
                text = JsonUtils.optStringOr(shoulderWidth, "text", d.shoulderWidth.text),
                namedText = JsonUtils.optStringOr(shoulderWidth, "named_text", d.shoulderWidth.namedText),
                options = SlimmerAverageWider(
                    slimmer = JsonUtils.optStringOr(shoulderWidthOptions, "slimmer", d.shoulderWidth.options.slimmer),
                    average = JsonUtils.optStringOr(shoulderWidthOptions, "average", d.shoulderWidth.options.average),
                    wider = JsonUtils.optStringOr(shoulderWidthOptions, "wider", d.shoulderWidth.options.wider),
                ),
            ),
            chestShape = BodyStep(
                title = JsonUtils.optStringOr(chestShape, "title", d.chestShape.title),
                namedTitle = JsonUtils.optStringOr(chestShape, "named_title", d.chestShape.namedTitle),
                text = JsonUtils.optStringOr(chestShape, "text", d.chestShape.text),
                namedText = JsonUtils.optStringOr(chestShape, "named_text", d.chestShape.namedText),
                options = FlatterAverageBroader(
                    flatter = JsonUtils.optStringOr(chestShapeOptions, "flatter", d.chestShape.options.flatter),
                    average = JsonUtils.optStringOr(chestShapeOptions, "average", d.chestShape.options.average),
                    broader = JsonUtils.optStringOr(chestShapeOptions, "broader", d.chestShape.options.broader),
                ),
            ),
            waistWidth = BodyStep(
                title = JsonUtils.optStringOr(waistWidth, "title", d.waistWidth.title),
                namedTitle = JsonUtils.optStringOr(waistWidth, "named_title", d.waistWidth.namedTitle),
                text = JsonUtils.optStringOr(waistWidth, "text", d.waistWidth.text),
                namedText = JsonUtils.optStringOr(waistWidth, "named_text", d.waistWidth.namedText),
                options = SlimmerAverageWider(
                    slimmer = JsonUtils.optStringOr(waistWidthOptions, "slimmer", d.waistWidth.options.slimmer),
                    average = JsonUtils.optStringOr(waistWidthOptions, "average", d.waistWidth.options.average),
                    wider = JsonUtils.optStringOr(waistWidthOptions, "wider", d.waistWidth.options.wider),
                ),
            ),
            hipAndThighWidth = BodyStep(
                title = JsonUtils.optStringOr(hipAndThighWidth, "title", d.hipAndThighWidth.title),
                namedTitle = JsonUtils.optStringOr(hipAndThighWidth, "named_title", d.hipAndThighWidth.namedTitle),
                text = JsonUtils.optStringOr(hipAndThighWidth, "text", d.hipAndThighWidth.text),
                namedText = JsonUtils.optStringOr(hipAndThighWidth, "named_text", d.hipAndThighWidth.namedText),
                options = SlimmerAverageBroader(
                    slimmer = JsonUtils.optStringOr(hipAndThighWidthOptions, "slimmer", d.hipAndThighWidth.options.slimmer),
                    average = JsonUtils.optStringOr(hipAndThighWidthOptions, "average", d.hipAndThighWidth.options.average),
                    broader = JsonUtils.optStringOr(hipAndThighWidthOptions, "broader", d.hipAndThighWidth.options.broader),
                ),
            ),
            bodyProportions = BodyStep(
                title = JsonUtils.optStringOr(bodyProportions, "title", d.bodyProportions.title),
                namedTitle = JsonUtils.optStringOr(bodyProportions, "named_title", d.bodyProportions.namedTitle),
                text = JsonUtils.optStringOr(bodyProportions, "text", d.bodyProportions.text),
                namedText = JsonUtils.optStringOr(bodyProportions, "named_text", d.bodyProportions.namedText),
                options = ShorterAverageLonger(
                    shorter = JsonUtils.optStringOr(bodyProportionsOptions, "shorter", d.bodyProportions.options.shorter),
                    average = JsonUtils.optStringOr(bodyProportionsOptions, "average", d.bodyProportions.options.average),
                    longer = JsonUtils.optStringOr(bodyProportionsOptions, "longer", d.bodyProportions.options.longer),
                ),
            ),
            footWidth = BodyStep(
                title = JsonUtils.optStringOr(footWidth, "title", d.footWidth.title),
                namedTitle = JsonUtils.optStringOr(footWidth, "named_title", d.footWidth.namedTitle),
                text = JsonUtils.optStringOr(footWidth, "text", d.footWidth.text),
                namedText = JsonUtils.optStringOr(footWidth, "named_text", d.footWidth.namedText),
                options = NarrowerAverageWider(
                    narrower = JsonUtils.optStringOr(footWidthOptions, "narrower", d.footWidth.options.narrower),
                    average = JsonUtils.optStringOr(footWidthOptions, "average", d.footWidth.options.average),
                    wider = JsonUtils.optStringOr(footWidthOptions, "wider", d.footWidth.options.wider),
                ),
            ),
            shoes = Shoes(
                brand = Brand(
                    title = JsonUtils.optStringOr(brand, "title", d.shoes.brand.title),
                    text = JsonUtils.optStringOr(brand, "text", d.shoes.brand.text),
                    namedText = JsonUtils.optStringOr(brand, "named_text", d.shoes.brand.namedText),
                    search = Search(
                        placeholder = JsonUtils.optStringOr(brandSearch, "placeholder", d.shoes.brand.search.placeholder),
                        title = JsonUtils.optStringOr(brandSearch, "title", d.shoes.brand.search.title),
                    ),
                    more = JsonUtils.optStringOr(brand, "more", d.shoes.brand.more),
                    listLabel = JsonUtils.optStringOr(brand, "list_label", d.shoes.brand.listLabel),
                ),
                size = SizeItem(
                    title = JsonUtils.optStringOr(size, "title", d.shoes.size.title),
                    namedTitle = JsonUtils.optStringOr(size, "named_title", d.shoes.size.namedTitle),
                    text = JsonUtils.optStringOr(size, "text", d.shoes.size.text),
                    namedText = JsonUtils.optStringOr(size, "named_text", d.shoes.size.namedText),
                    listLabel = JsonUtils.optStringOr(size, "list_label", d.shoes.size.listLabel),
                    systemLabel = JsonUtils.optStringOr(size, "system_label", d.shoes.size.systemLabel),
                    categoryLabel = JsonUtils.optStringOr(size, "category_label", d.shoes.size.categoryLabel),
                    system = SystemOptions(
                        us = JsonUtils.optStringOr(sizeSystemOptions, "us", d.shoes.size.system.us),
                        eu = JsonUtils.optStringOr(sizeSystemOptions, "eu", d.shoes.size.system.eu),
                        uk = JsonUtils.optStringOr(sizeSystemOptions, "uk", d.shoes.size.system.uk),
                        jp = JsonUtils.optStringOr(sizeSystemOptions, "jp", d.shoes.size.system.jp),
                    ),
                    category = CategoryOptions(
                        men = JsonUtils.optStringOr(sizeCategoryOptions, "men", d.shoes.size.category.men),
                        women = JsonUtils.optStringOr(sizeCategoryOptions, "women", d.shoes.size.category.women),
                        unisex = JsonUtils.optStringOr(sizeCategoryOptions, "unisex", d.shoes.size.category.unisex),
                        kids = JsonUtils.optStringOr(sizeCategoryOptions, "kids", d.shoes.size.category.kids),
                    ),
                    width = NamedTitleSection(
                        title = JsonUtils.optStringOr(sizeWidth, "title", d.shoes.size.width.title),
                        namedTitle = JsonUtils.optStringOr(sizeWidth, "named_title", d.shoes.size.width.namedTitle),
                        text = JsonUtils.optStringOr(sizeWidth, "text", d.shoes.size.width.text),
                        namedText = JsonUtils.optStringOr(sizeWidth, "named_text", d.shoes.size.width.namedText),
                        listLabel = JsonUtils.optStringOr(sizeWidth, "list_label", d.shoes.size.width.listLabel),
                    ),
                ),
            ),
            braSize = BraSize(
                title = JsonUtils.optStringOr(braSize, "title", d.braSize.title),
                namedTitle = JsonUtils.optStringOr(braSize, "named_title", d.braSize.namedTitle),
                text = JsonUtils.optStringOr(braSize, "text", d.braSize.text),
                namedText = JsonUtils.optStringOr(braSize, "named_text", d.braSize.namedText),
                bandSize = JsonUtils.optStringOr(braSize, "band_size", d.braSize.bandSize),
                cupSize = JsonUtils.optStringOr(braSize, "cup_size", d.braSize.cupSize),
                options = BraSystemOptions(
                    eu = JsonUtils.optStringOr(braSizeOptions, "eu", d.braSize.options.eu),
                    be = JsonUtils.optStringOr(braSizeOptions, "be", d.braSize.options.be),
                    es = JsonUtils.optStringOr(braSizeOptions, "es", d.braSize.options.es),
                    fr = JsonUtils.optStringOr(braSizeOptions, "fr", d.braSize.options.fr),
                    it = JsonUtils.optStringOr(braSizeOptions, "it", d.braSize.options.it),
                    uk = JsonUtils.optStringOr(braSizeOptions, "uk", d.braSize.options.uk),
                    us = JsonUtils.optStringOr(braSizeOptions, "us", d.braSize.options.us),
                    au = JsonUtils.optStringOr(braSizeOptions, "au", d.braSize.options.au),
                ),
            ),
            fit = Fit(
                title = JsonUtils.optStringOr(fit, "title", d.fit.title),
                namedTitle = JsonUtils.optStringOr(fit, "named_title", d.fit.namedTitle),
                text = JsonUtils.optStringOr(fit, "text", d.fit.text),
                namedText = JsonUtils.optStringOr(fit, "named_text", d.fit.namedText),
                tagline = JsonUtils.optStringOr(fit, "tagline", d.fit.tagline),
                explanations = Explanations(
                    default = JsonUtils.optStringOr(fitExplanations, "default", d.fit.explanations.default),
                    tops = JsonUtils.optStringOr(fitExplanations, "tops", d.fit.explanations.tops),
                ),
                options = SliderOptions(
                    garmentFit = MarksParser.parseMarks(fitOptions?.optJSONObject("garment_fit"), d.fit.options.garmentFit),
                    garmentLength = MarksParser.parseMarks(fitOptions?.optJSONObject("garment_length"), d.fit.options.garmentLength),
                ),
            ),
            recommendation = RecommendationStep(
                title = JsonUtils.optStringOr(recommendation, "title", d.recommendation.title),
                namedTitle = JsonUtils.optStringOr(recommendation, "named_title", d.recommendation.namedTitle),
                text = JsonUtils.optStringOr(recommendation, "text", d.recommendation.text),
                namedText = JsonUtils.optStringOr(recommendation, "named_text", d.recommendation.namedText),
                explanation = JsonUtils.optStringOr(recommendation, "explanation", d.recommendation.explanation),
                namedExplanation = JsonUtils.optStringOr(recommendation, "named_explanation", d.recommendation.namedExplanation),
                result = SizeLabels(
                    size = JsonUtils.optStringOr(recommendationResult, "size", d.recommendation.result.size),
                    length = JsonUtils.optStringOr(recommendationResult, "length", d.recommendation.result.length),
                ),
            ),
            noSizePage = NoSizePage(
                title = JsonUtils.optStringOr(noSizePage, "title", d.noSizePage.title),
                text = JsonUtils.optStringOr(noSizePage, "text", d.noSizePage.text),
                explanation = Explanation(
                    age = JsonUtils.optStringOr(noSizeExplanation, "age", d.noSizePage.explanation.age),
                    tooSmall = JsonUtils.optStringOr(noSizeExplanation, "too_small", d.noSizePage.explanation.tooSmall),
                    namedTooSmall = JsonUtils.optStringOr(noSizeExplanation, "named_too_small", d.noSizePage.explanation.namedTooSmall),
                    tooLarge = JsonUtils.optStringOr(noSizeExplanation, "too_large", d.noSizePage.explanation.tooLarge),
                    namedTooLarge = JsonUtils.optStringOr(noSizeExplanation, "named_too_large", d.noSizePage.explanation.namedTooLarge),
                ),
            ),
            actualSizeProbe = ActualSizeProbe(
                title = JsonUtils.optStringOr(actualSizeProbe, "title", d.actualSizeProbe.title),
                text = JsonUtils.optStringOr(actualSizeProbe, "text", d.actualSizeProbe.text),
                dimensionKeys = DimensionKeys(
                    generic = JsonUtils.optStringOr(sizeDimensionKeys, "generic", d.actualSizeProbe.dimensionKeys.generic),
                    width = JsonUtils.optStringOr(sizeDimensionKeys, "width", d.actualSizeProbe.dimensionKeys.width),
                    length = JsonUtils.optStringOr(sizeDimensionKeys, "length", d.actualSizeProbe.dimensionKeys.length),
                    fitWidth = JsonUtils.optStringOr(sizeDimensionKeys, "fit_width", d.actualSizeProbe.dimensionKeys.fitWidth),
                    fitLength = JsonUtils.optStringOr(sizeDimensionKeys, "fit_length", d.actualSizeProbe.dimensionKeys.fitLength),
                ),
            ),
            feedback = Feedback(
                thanks = Thanks(JsonUtils.optStringOr(feedback?.optJSONObject("thanks"), "text", d.feedback.thanks.text)),
            ),
            messages = Messages(
                hasAlternativeLength = JsonUtils.optStringOr(messages, "has_alternative_length", d.messages.hasAlternativeLength),
            ),
        )
    }

    /**
     * Builds the account translations from a third file. Unlike the overlay, many strings sit
     * directly at the JSON root, and several nested sections are looked up inline during assembly
     * rather than pulled into locals. The result is returned and accountState is left as is.
     */
    suspend fun fetchAccount(): AccountTranslations {
        // This path is outside the size-finder tree: it uses the account translations path. For a
        // locale of "nl", the file requested is "data/nl.json" there.
        val url = "https://modules.sizing.example/translations/account/data/${locale}.json"
        // Same fetch rule as the other two methods: only an object result reaches the field lookups
        // below.
        val json = withContext(Dispatchers.IO) { JsonFetchTask(url)() }
        // Alias for the bundled account strings, which mirror the JSON layout for every fallback
        // below.
        val d = SizeStrings.profileStrings

        // Sits at the root here, unlike the overlay file, where gender options live under
        // measurements.gender. The root key "gender" in this file is a plain string label.
        val genderOptions = json.optJSONObject("gender_options")
        // Keys male and female fill GenderKidsOverrides.
        val kidsOverrides = json.optJSONObject("gender_kids_overrides")
        // Keys day, month and year fill DateOfBirthPlaceholders.
        val dobPlaceholders = json.optJSONObject("date_of_birth_placeholders")
        // Read for title, date_of_birth_caption and contact_info_caption.
        val account = json.optJSONObject("account")
        // Parent of measurements (with labels and shoe_references inside), add_size_profile and
        // actions. These are fetched again with optJSONObject for each field that needs them,
        // which repeats the lookup but yields the same object each time.
        val sizeProfile = json.optJSONObject("size_profile")
        // Read for title and description, plus five field objects (style, fit_preferences,
        // color_preferences, material_preferences, interests). Each field object gives a label and
        // a placeholder.
        val aboutYou = json.optJSONObject("about_you")
        // Only welcome_toast is read.
        val signIn = json.optJSONObject("sign_in")
        // Only its "verify" child is used, for title, description and toast.
        val signOut = json.optJSONObject("sign_out")
        // Read for title, plus the start, verify and complete children, each giving a title and a
        // description.
        val deleteAccount = json.optJSONObject("delete_account")
        // Parent of start (with the selling_points shop_smarter, one_account and
        // multiple_profiles, each with a title and description), verify and complete.
        val createAccount = json.optJSONObject("create_account")
        // Seventeen labels are read from here. As in the overlay, "continue" fills continueAction,
        // and snake_case keys such as back_to_start and shop_for map to camelCase fields.
        val actions = json.optJSONObject("actions")
        // Fifteen error texts are read. "verify" and "verify_invalid" are separate keys with
        // separate fallbacks.
        val errors = json.optJSONObject("errors")
        // Read for title, description and toast.
        val removeSizeProfile = json.optJSONObject("remove_size_profile")

        // Root-level strings are read from json itself, which is never null here, so for those
        // only a missing key or a non-string value can trigger the fallback. For
        // CreateAccountFlow's verify step, the text field is filled from the JSON key
        // "description", not "text". A file giving {"create_account":{"verify":{"text":"X"}}}
        // therefore leaves that field at its bundled value.
        return AccountTranslations(
            editProfile = JsonUtils.optStringOr(json, "edit_profile", d.editProfile),
            email = JsonUtils.optStringOr(json, "email", d.email),
            emailPlaceholder = JsonUtils.optStringOr(json, "email_placeholder", d.emailPlaceholder),
            name = JsonUtils.optStringOr(json, "name", d.name),
            firstName = JsonUtils.optStringOr(json, "first_name", d.firstName),
            lastName = JsonUtils.optStringOr(json, "last_name", d.lastName),
            gender = JsonUtils.optStringOr(json, "gender", d.gender),
            age = JsonUtils.optStringOr(json, "age", d.age),
            years = JsonUtils.optStringOr(json, "years", d.years),
            unknown = JsonUtils.optStringOr(json, "unknown", d.unknown),
            genderAndAge = JsonUtils.optStringOr(json, "gender_and_age", d.genderAndAge),
            contactInformation = JsonUtils.optStringOr(json, "contact_information", d.contactInformation),
            profileName = JsonUtils.optStringOr(json, "profile_name", d.profileName),
            profileSettings = JsonUtils.optStringOr(json, "profile_settings", d.profileSettings),
            removeProfile = JsonUtils.optStringOr(json, "remove_profile", d.removeProfile),
            switchProfile = JsonUtils.optStringOr(json, "switch_profile", d.switchProfile),
            switchedTo = JsonUtils.optStringOr(json, "switched_to", d.switchedTo),
            friendsAndFamily = JsonUtils.optStringOr(json, "friends_and_family", d.friendsAndFamily),
            yourProfile = JsonUtils.optStringOr(json, "your_profile", d.yourProfile),
            signIn = SignIn(welcomeToast = JsonUtils.optStringOr(signIn, "welcome_toast", d.signIn.welcomeToast)),
            signOut = SignOut(
                verify = VerifyText(
                    title = JsonUtils.optStringOr(signOut?.optJSONObject("verify"), "title", d.signOut.verify.title),
                    description = JsonUtils.optStringOr(signOut?.optJSONObject("verify"), "description", d.signOut.verify.description),
                    toast = JsonUtils.optStringOr(signOut?.optJSONObject("verify"), "toast", d.signOut.verify.toast),
                ),
            ),
            deleteAccount = DeleteAccountFlow(
                title = JsonUtils.optStringOr(deleteAccount, "title", d.deleteAccount.title),
                start = Section(
                    title = JsonUtils.optStringOr(deleteAccount?.optJSONObject("start"), "title", d.deleteAccount.start.title),
                    description = JsonUtils.optStringOr(deleteAccount?.optJSONObject("start"), "description", d.deleteAccount.start.description),
                ),
                verify = Section(
                    title = JsonUtils.optStringOr(deleteAccount?.optJSONObject("verify"), "title", d.deleteAccount.verify.title),
                    description = JsonUtils.optStringOr(deleteAccount?.optJSONObject("verify"), "description", d.deleteAccount.verify.description),
                ),
                complete = Section(
                    title = JsonUtils.optStringOr(deleteAccount?.optJSONObject("complete"), "title", d.deleteAccount.complete.title),
                    description = JsonUtils.optStringOr(deleteAccount?.optJSONObject("complete"), "description", d.deleteAccount.complete.description),
                ),
            ),
            selectGender = JsonUtils.optStringOr(json, "select_gender", d.selectGender),
            genderOptions = AccountGenderOptions(
                male = JsonUtils.optStringOr(genderOptions, "male", d.genderOptions.male),
                female = JsonUtils.optStringOr(genderOptions, "female", d.genderOptions.female),
                nonBinary = JsonUtils.optStringOr(genderOptions, "non_binary", d.genderOptions.nonBinary),
                unknown = JsonUtils.optStringOr(genderOptions, "unknown", d.genderOptions.unknown),
            ),
            genderKidsOverrides = GenderKidsOverrides(
                male = JsonUtils.optStringOr(kidsOverrides, "male", d.genderKidsOverrides.male),
                female = JsonUtils.optStringOr(kidsOverrides, "female", d.genderKidsOverrides.female),
            ),
            dateOfBirth = JsonUtils.optStringOr(json, "date_of_birth", d.dateOfBirth),
            dateOfBirthPlaceholders = DateOfBirthPlaceholders(
                day = JsonUtils.optStringOr(dobPlaceholders, "day", d.dateOfBirthPlaceholders.day),
                month = JsonUtils.optStringOr(dobPlaceholders, "month", d.dateOfBirthPlaceholders.month),
                year = JsonUtils.optStringOr(dobPlaceholders, "year", d.dateOfBirthPlaceholders.year),
            ),
            account = AccountForm(
                title = JsonUtils.optStringOr(account, "title", d.account.title),
                dateOfBirthCaption = JsonUtils.optStringOr(account, "date_of_birth_caption", d.account.dateOfBirthCaption),
                contactInfoCaption = JsonUtils.optStringOr(account, "contact_info_caption", d.account.contactInfoCaption),
            ),
            accountSettings = JsonUtils.optStringOr(json, "account_settings", d.accountSettings),
            sizeProfile = SizeProfile(
                title = JsonUtils.optStringOr(sizeProfile, "title", d.sizeProfile.title),
                measurements = SizeProfileMeasurements(
                    title = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements"), "title", d.sizeProfile.measurements.title),
                    labels = Labels(
                        heightWeight = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "height_weight", d.sizeProfile.measurements.labels.heightWeight),
                        shoulderWidth = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "shoulder_width", d.sizeProfile.measurements.labels.shoulderWidth),
                        chestShape = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "chest_shape", d.sizeProfile.measurements.labels.chestShape),
                        braSize = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "bra_size", d.sizeProfile.measurements.labels.braSize),
                        waistWidth = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "waist_width", d.sizeProfile.measurements.labels.waistWidth),
                        hipAndThighWidth = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "hip_and_thigh_width", d.sizeProfile.measurements.labels.hipAndThighWidth),
                        bodyProportions = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "body_proportions", d.sizeProfile.measurements.labels.bodyProportions),
                        footWidth = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "foot_width", d.sizeProfile.measurements.labels.footWidth),
                        feet = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("labels"), "feet", d.sizeProfile.measurements.labels.feet),
                    ),
                    shoeReferences = ShoeReferences(
                        title = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("shoe_references"), "title", d.sizeProfile.measurements.shoeReferences.title),
                        add = JsonUtils.optStringOr(sizeProfile?.optJSONObject("measurements")?.optJSONObject("shoe_references"), "add", d.sizeProfile.measurements.shoeReferences.add),
                    ),
                ),
                addSizeProfile = AddSizeProfile(
                    titleAlt = JsonUtils.optStringOr(sizeProfile?.optJSONObject("add_size_profile"), "title_alt", d.sizeProfile.addSizeProfile.titleAlt),
                    subtitleAlt = JsonUtils.optStringOr(sizeProfile?.optJSONObject("add_size_profile"), "subtitle_alt", d.sizeProfile.addSizeProfile.subtitleAlt),
                    success = JsonUtils.optStringOr(sizeProfile?.optJSONObject("add_size_profile"), "success", d.sizeProfile.addSizeProfile.success),
                ),
                actions = ProfileActions(
                    add = JsonUtils.optStringOr(sizeProfile?.optJSONObject("actions"), "add", d.sizeProfile.actions.add),
                    manage = JsonUtils.optStringOr(sizeProfile?.optJSONObject("actions"), "manage", d.sizeProfile.actions.manage),
                ),
            ),
            removeSizeProfile = RemoveSizeProfile(
                title = JsonUtils.optStringOr(removeSizeProfile, "title", d.removeSizeProfile.title),
                description = JsonUtils.optStringOr(removeSizeProfile, "description", d.removeSizeProfile.description),
                toast = JsonUtils.optStringOr(removeSizeProfile, "toast", d.removeSizeProfile.toast),
            ),
            aboutYou = AboutYou(
                title = JsonUtils.optStringOr(aboutYou, "title", d.aboutYou.title),
                description = JsonUtils.optStringOr(aboutYou, "description", d.aboutYou.description),
                style = Field(label = JsonUtils.optStringOr(aboutYou?.optJSONObject("style"), "label", d.aboutYou.style.label), placeholder = JsonUtils.optStringOr(aboutYou?.optJSONObject("style"), "placeholder", d.aboutYou.style.placeholder)),
                fitPreferences = Field(label = JsonUtils.optStringOr(aboutYou?.optJSONObject("fit_preferences"), "label", d.aboutYou.fitPreferences.label), placeholder = JsonUtils.optStringOr(aboutYou?.optJSONObject("fit_preferences"), "placeholder", d.aboutYou.fitPreferences.placeholder)),
                colorPreferences = Field(label = JsonUtils.optStringOr(aboutYou?.optJSONObject("color_preferences"), "label", d.aboutYou.colorPreferences.label), placeholder = JsonUtils.optStringOr(aboutYou?.optJSONObject("color_preferences"), "placeholder", d.aboutYou.colorPreferences.placeholder)),
                materialPreferences = Field(label = JsonUtils.optStringOr(aboutYou?.optJSONObject("material_preferences"), "label", d.aboutYou.materialPreferences.label), placeholder = JsonUtils.optStringOr(aboutYou?.optJSONObject("material_preferences"), "placeholder", d.aboutYou.materialPreferences.placeholder)),
                interests = Field(label = JsonUtils.optStringOr(aboutYou?.optJSONObject("interests"), "label", d.aboutYou.interests.label), placeholder = JsonUtils.optStringOr(aboutYou?.optJSONObject("interests"), "placeholder", d.aboutYou.interests.placeholder)),
            ),
            createAccount = CreateAccountFlow(
                start = Start(
                    subtitle = JsonUtils.optStringOr(createAccount?.optJSONObject("start"), "subtitle", d.createAccount.start.subtitle),
                    saveProfile = JsonUtils.optStringOr(createAccount?.optJSONObject("start"), "save_profile", d.createAccount.start.saveProfile),
                    saveProfileAction = JsonUtils.optStringOr(createAccount?.optJSONObject("start"), "save_profile_action", d.createAccount.start.saveProfileAction),
                    sellingPoints = SellingPoints(
                        shopSmarter = Point(title = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("shop_smarter"), "title", d.createAccount.start.sellingPoints.shopSmarter.title), description = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("shop_smarter"), "description", d.createAccount.start.sellingPoints.shopSmarter.description)),
                        oneAccount = Point(title = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("one_account"), "title", d.createAccount.start.sellingPoints.oneAccount.title), description = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("one_account"), "description", d.createAccount.start.sellingPoints.oneAccount.description)),
                        multipleProfiles = Point(title = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("multiple_profiles"), "title", d.createAccount.start.sellingPoints.multipleProfiles.title), description = JsonUtils.optStringOr(createAccount?.optJSONObject("start")?.optJSONObject("selling_points")?.optJSONObject("multiple_profiles"), "description", d.createAccount.start.sellingPoints.multipleProfiles.description)),
                    ),
                ),
                verify = Verify(
                    title = JsonUtils.optStringOr(createAccount?.optJSONObject("verify"), "title", d.createAccount.verify.title),
                    text = JsonUtils.optStringOr(createAccount?.optJSONObject("verify"), "description", d.createAccount.verify.text),
                    noCode = JsonUtils.optStringOr(createAccount?.optJSONObject("verify"), "no_code", d.createAccount.verify.noCode),
                    needCode = JsonUtils.optStringOr(createAccount?.optJSONObject("verify"), "need_code", d.createAccount.verify.needCode),
                    resent = JsonUtils.optStringOr(createAccount?.optJSONObject("verify"), "resent", d.createAccount.verify.resent),
                ),
                complete = CompleteMessage(
                    title = JsonUtils.optStringOr(createAccount?.optJSONObject("complete"), "title", d.createAccount.complete.title),
                    subtitle = JsonUtils.optStringOr(createAccount?.optJSONObject("complete"), "subtitle", d.createAccount.complete.subtitle),
                ),
            ),
            actions = Actions(
                continueAction = JsonUtils.optStringOr(actions, "continue", d.actions.continueAction),
                back = JsonUtils.optStringOr(actions, "back", d.actions.back),
                resend = JsonUtils.optStringOr(actions, "resend", d.actions.resend),
                confirm = JsonUtils.optStringOr(actions, "confirm", d.actions.confirm),
                complete = JsonUtils.optStringOr(actions, "complete", d.actions.complete),
                cancel = JsonUtils.optStringOr(actions, "cancel", d.actions.cancel),
                select = JsonUtils.optStringOr(actions, "select", d.actions.select),
                save = JsonUtils.optStringOr(actions, "save", d.actions.save),
                settings = JsonUtils.optStringOr(actions, "settings", d.actions.settings),
                signOut = JsonUtils.optStringOr(actions, "sign_out", d.actions.signOut),
                delete = JsonUtils.optStringOr(actions, "delete", d.actions.delete),
                edit = JsonUtils.optStringOr(actions, "edit", d.actions.edit),
                remove = JsonUtils.optStringOr(actions, "remove", d.actions.remove),
                shopFor = JsonUtils.optStringOr(actions, "shop_for", d.actions.shopFor),
                yes = JsonUtils.optStringOr(actions, "yes", d.actions.yes),
                backToStart = JsonUtils.optStringOr(actions, "back_to_start", d.actions.backToStart),
                close = JsonUtils.optStringOr(actions, "close", d.actions.close),
            ),
            errors = FormErrors(
                email = JsonUtils.optStringOr(errors, "email", d.errors.email),
                verifyInvalid = JsonUtils.optStringOr(errors, "verify_invalid", d.errors.verifyInvalid),
                verify = JsonUtils.optStringOr(errors, "verify", d.errors.verify),
                requiredNames = JsonUtils.optStringOr(errors, "required_names", d.errors.requiredNames),
                minimumAge = JsonUtils.optStringOr(errors, "minimum_age", d.errors.minimumAge),
                invalidGender = JsonUtils.optStringOr(errors, "invalid_gender", d.errors.invalidGender),
                invalidDateOfBirth = JsonUtils.optStringOr(errors, "invalid_date_of_birth", d.errors.invalidDateOfBirth),
                generic = JsonUtils.optStringOr(errors, "generic", d.errors.generic),
                tooManyRequests = JsonUtils.optStringOr(errors, "too_many_requests", d.errors.tooManyRequests),
                accountLocked = JsonUtils.optStringOr(errors, "account_locked", d.errors.accountLocked),
                save = JsonUtils.optStringOr(errors, "save", d.errors.save),
                createProfileName = JsonUtils.optStringOr(errors, "create_profile_name", d.errors.createProfileName),
                createProfile = JsonUtils.optStringOr(errors, "create_profile", d.errors.createProfile),
                removeProfile = JsonUtils.optStringOr(errors, "remove_profile", d.errors.removeProfile),
                invalidAge = JsonUtils.optStringOr(errors, "invalid_age", d.errors.invalidAge),
            ),
        )
    }

}
