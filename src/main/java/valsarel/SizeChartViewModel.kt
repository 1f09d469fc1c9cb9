/*
 * Drives a shoe size chart picker by loading a client's footwear brands, then the selected brand's
 * chart groups, and writing the user's choices into the shared ShoeStepState. Selecting a brand
 * launches loadChartsForBrand on the given scope, which stores the charts and calls applyDefaults
 * to fill in a category and size system. Category, size, fit width and system are written to
 * state.warning, state.hint, state.status and state.unit respectively, and most selection methods
 * clear the selected size when the choice above it changes. Brands, charts and built titles are
 * cached in companion maps shared by every instance and keyed by cacheScope.
 */
package valsarel

import api.EvnoTroApi
import app.fit.FootwearBrand
import app.fit.ProductGender
import app.fit.ShoeChartGroup
import app.fit.ShoeReference
import app.fit.SizeSystem
import app.sizing.ShoeStepState
import app.sizing.Gender
import app.sizing.SizeChartHelper
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SizeChartViewModel(
    internal val api: EvnoTroApi,
    internal val clientId: String,
    internal val cacheScope: String,
    val state: ShoeStepState,
    internal val scope: CoroutineScope
) {
    private val _brands = MutableStateFlow<List<FootwearBrand>>(emptyList())
    val brands: StateFlow<List<FootwearBrand>> = _brands.asStateFlow()
    internal val mutableCharts = MutableStateFlow<List<ShoeChartGroup>>(emptyList())
    val charts: StateFlow<List<ShoeChartGroup>> = mutableCharts.asStateFlow()
    internal val isLoading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = isLoading.asStateFlow()
    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()
    /** Brands picked from the search list; they lead the brand chips. */
    internal val mutablePickedBrands = MutableStateFlow<List<FootwearBrand>>(emptyList())
    val pickedBrands: StateFlow<List<FootwearBrand>> = mutablePickedBrands.asStateFlow()

    var gender: ProductGender? = null
    var category: String? = null
    var audience: Gender? = null
    var age: Int? = null
    /** Names of the brands the merchant promotes; findBrandsByName turns them into chips. */
    var selections: List<String> = emptyList()

    /**
     * A selected brand with an empty name is treated as an id-only placeholder and replaced by the
     * loaded brand with the same id, so its name shows once brands arrive.
     */
    private fun syncBrand() {
        val current = state.selectedShoeBrand.value as? FootwearBrand ?: return
        if (current.name.isNotEmpty()) return
        val match = _brands.value.firstOrNull { it.id == current.id } ?: return
        state.selectedShoeBrand.value = match
    }

    /**
     * Keeps the category and system valid for the current charts. With no categories, such as
     * before charts load, nothing is touched. A category no longer offered is cleared along with
     * the selected size, then refilled. For example, age 9 picks "kids", but if cats holds only
     * "men" and "women", the first entry of cats is used instead.
     */
    internal fun applyDefaults() {
        val cats = availableCategories()
        if (cats.isEmpty()) return
        val warn = state.warning.value as? String
        if (warn != null && warn !in cats) {
            state.warning.value = null
            state.hint.value = null
        }
        if (state.warning.value == null) {
            val defaultCat = when {
                age != null && age in 1..14 -> "kids"
                audience == Gender.Female -> "women"
                audience == Gender.Male -> "men"
                category == "kids" -> "kids"
                gender == ProductGender.Male -> "men"
                gender == ProductGender.Female -> "women"
                else -> null
            }
            state.warning.value = if (defaultCat != null && defaultCat in cats) defaultCat else cats.first()
        }
        // The system must come from the resolved category, because unisex-only charts keep their
        // systems under "unisex" rather than "men" or "women".
        val catForSystems = resolveDisplayCategory()
        val systems = if (catForSystems != null) SizeChartHelper.findSystems(catForSystems, mutableCharts.value) else emptyList()
        if (systems.isNotEmpty() && state.unit.value !in systems) {
            state.unit.value = systems.first()
        }
    }

    /**
     * The user may pick "men" or "women" even when charts are unisex-only, so lookups map that
     * choice back to "unisex".
     */
    internal fun resolveDisplayCategory(): String? {
        val w = state.warning.value ?: return null
        val charts = mutableCharts.value
        if (SizeChartHelper.isUnisexOnly(charts) && (w == "men" || w == "women")) return "unisex"
        return w
    }

    /**
     * Returns the distinct, non-empty fit widths of the chart groups in the resolved category, or
     * an empty list when no category is set.
     */
    fun sizesForCategory(): List<String> {
        val resolved = resolveDisplayCategory() ?: return emptyList()
        return mutableCharts.value.filter {
            SizeChartHelper.getCategory(it) == resolved
        }.mapNotNull { it.key.fitWidth?.takeIf { t -> t.isNotEmpty() } }.distinct()
    }

    /**
     * Tapping the selected brand again deselects it; either way the size, fit width and charts are
     * cleared before any new load starts.
     */
    fun selectBrand(brand: FootwearBrand) {
        val current = state.selectedShoeBrand.value as? FootwearBrand
        if (current?.id == brand.id) {
            state.selectedShoeBrand.value = null
            state.hint.value = null
            state.status.value = null
            mutableCharts.value = emptyList()
            return
        }
        state.selectedShoeBrand.value = brand
        state.hint.value = null
        state.status.value = null
        mutableCharts.value = emptyList()
        scope.launch { loadChartsForBrand(brand) }
    }

    /** A brand picked from the search list also leads the chips from then on. */
    fun onBrandPicked(brand: FootwearBrand) {
        if (mutablePickedBrands.value.none { it.id == brand.id }) {
            mutablePickedBrands.value = listOf(brand) + mutablePickedBrands.value
        }
        // The selection check keeps a repeated pick from toggling the brand off through
        // selectBrand.
        if ((state.selectedShoeBrand.value)?.id != brand.id) selectBrand(brand)
    }

    /** Mirrors whether the brand search is open. */
    fun setSearchActive(active: Boolean) {
        _refreshing.value = active
    }

    /** Only a real change of system clears the selected size. */
    fun selectSystem(system: SizeSystem) {
        if (state.unit.value != system) {
            state.unit.value = system
            state.hint.value = null
        }
    }

    /** Choosing another category clears the selected size; the system follows the category. */
    fun selectCategory(category: String) {
        if (state.warning.value != category) {
            state.warning.value = category
            state.hint.value = null
            applyDefaults()
        }
    }

    /** Tapping a size selects it; tapping the selected size again clears it. */
    fun selectSize(sizeRefId: String) {
        state.hint.value = if (state.hint.value == sizeRefId) null else sizeRefId
    }

    /**
     * Applies the selected size reference: its fit width and system are adopted, and its gender
     * becomes the category unless it is "unisex", so a unisex size keeps the user's chosen
     * category.
     */
    fun selectSize() {
        val hint = state.hint.value ?: return
        val match = SizeChartHelper.findSizeMatch(mutableCharts.value, hint, state.unit.value) ?: return
        state.status.value = match.fitWidth
        if (match.gender != "unisex") state.warning.value = match.gender
        state.unit.value = match.system
        applyDefaults()
    }

    /**
     * The result follows SizeChartHelper.categories order and never contains "unisex"; unisex-only
     * charts offer both "men" and "women" in its place.
     */
    internal fun availableCategories(): List<String> {
        val charts = mutableCharts.value
        val cats = charts.mapTo(mutableSetOf()) { SizeChartHelper.getCategory(it) }
            .also { it.remove("unisex") }
        if (SizeChartHelper.isUnisexOnly(charts)) {
            cats += "men"; cats += "women"
        }
        return SizeChartHelper.categories.filter { it != "unisex" && it in cats }
    }

    /**
     * Lookup ignores case, unknown names are dropped, and the input order is kept. For example,
     * brands "Nike" then "NIKE" with named ["nike", "x"] give [Nike].
     */
    fun findBrandsByName(named: List<String>): List<FootwearBrand> {
        // The first brand with a given lowercase name wins
        val byName = mutableMapOf<String, FootwearBrand>()
        _brands.value.forEach { byName.getOrPut(it.name.lowercase()) { it } }
        return named.mapNotNull { byName[it.lowercase()] }
    }

    /**
     * A failed fetch leaves the current brands and caches nothing, so a later call retries.
     */
    suspend fun loadBrands() {
        brandCache[cacheScope]?.let {
            _brands.value = it
            syncBrand()
            return
        }
        val loaded = runCatching { api.getFootwearBrands(clientId) }.getOrNull() ?: return
        brandCache[cacheScope] = loaded
        _brands.value = loaded
        syncBrand()
    }

    /**
     * Failures return an empty list without caching it, so a failed brand is fetched again next
     * time.
     */
    internal suspend fun fetchCharts(brandId: Int): List<ShoeChartGroup> {
        val key = "$cacheScope|$brandId"
        chartCache[key]?.let { return it }
        val loaded = runCatching { api.getFootwearCharts(brandId, clientId) }.getOrNull()
            ?: return emptyList()
        chartCache[key] = loaded
        return loaded
    }

    /**
     * Charts arriving after the user switched brand are dropped. The loading flag is reset only if
     * no brand is selected or this brand still is, so a newer load keeps its indicator on.
     */
    internal suspend fun loadChartsForBrand(fb: FootwearBrand) {
        isLoading.value = true
        try {
            val charts = fetchCharts(fb.id)
            val currentBrand = state.selectedShoeBrand.value as? FootwearBrand
            if (currentBrand != null && currentBrand.id == fb.id) {
                mutableCharts.value = charts
                applyDefaults()
            }
        } finally {
            val current = state.selectedShoeBrand.value as? FootwearBrand
            if (current == null || current.id == fb.id) {
                isLoading.value = false
            }
        }
    }

    /** "Brand, size, fit width" for a size reference, resolved against the brand's charts. */
    suspend fun chartTitle(entry: ShoeReference): String {
        val key = "$cacheScope|${entry.brandId}|${entry.sizeRefId}"
        titleCache[key]?.let { return it }
        val charts = fetchCharts(entry.brandId)
        val match = SizeChartHelper.findSizeMatch(charts, entry.sizeRefId, SizeSystem.EU)
        val brandName = _brands.value.firstOrNull { it.id == entry.brandId }?.name
        val baseName = brandName ?: run { entry.brandId.toString() }
        val parts = listOfNotNull(baseName, match?.sizeLabel, match?.fitWidth).filter { it.isNotEmpty() }
        val result = parts.joinToString(", ")
        // Only fully resolved titles are cached, so id-based or size-less titles are rebuilt once
        // brands or charts become available.
        if (brandName != null && match != null) titleCache[key] = result
        return result
    }

    /**
     * These maps are shared by every instance, so view models with the same cacheScope reuse each
     * other's brand, chart and title results.
     */
    companion object {
        private val brandCache = ConcurrentHashMap<String, List<FootwearBrand>>()
        private val chartCache = ConcurrentHashMap<String, List<ShoeChartGroup>>()
        internal val titleCache = ConcurrentHashMap<String, String>()
    }
}
