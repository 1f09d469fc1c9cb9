package app.sizing

import app.fit.ShoeChartGroup
import app.fit.ShoeChartRow
import app.fit.ShoeChartSize
import app.fit.SizeSystem

/**
 * Pure filtering logic for shoe size charts.
 * No Android dependencies.
 */
object SizeChartHelper {

    /** The 4 size chart categories. */
    val categories = listOf("men", "women", "kids", "unisex")

    /**
     * Groups whose audiences lack "adults" always count as "kids", whatever their own category
     * says, so a "men" group without "adults" is filtered as kids.
     */
    fun getCategory(group: ShoeChartGroup): String =
        if (group.key.consumerGroups.contains("adults")) group.key.gender else "kids"

    fun isInGroup(category: String, group: ShoeChartGroup): Boolean =
        getCategory(group) == category

    fun getRows(group: ShoeChartGroup) = group.chart

    fun getSizes(row: ShoeChartRow) = row.sizes

    fun getSystem(size: ShoeChartSize): SizeSystem = size.system

    /** True when only unisex chart population is available. */
    fun isUnisexOnly(charts: List<ShoeChartGroup>): Boolean {
        // An empty chart list gives false.
        val categories = charts.map { getCategory(it) }.toSet()
        return categories.contains("unisex")
            && !categories.contains("men")
            && !categories.contains("women")
    }

    /** Find which size systems are available for a data category, in the order of SizeSystem.all. */
    fun findSystems(
        dataCategory: String,
        charts: List<ShoeChartGroup>,
    ): ArrayList<SizeSystem> {
        val available = charts.asSequence()
            .filter { isInGroup(dataCategory, it) }
            .flatMap { getRows(it) }
            .flatMap { getSizes(it) }
            .map { getSystem(it) }
            .toSet()

        val result = ArrayList<SizeSystem>()
        // Walking SizeSystem.all keeps a stable order and drops systems not listed there.
        for (s in SizeSystem.all) {
            if (available.contains(s)) result.add(s)
        }
        return result
    }

    /** Get filtered sizes for a specific system within a category. */
    fun getSizesForSystem(
        charts: List<ShoeChartGroup>,
        dataCategory: String,
        groupKey: String?,
        system: SizeSystem,
        sizeRefId: String?,
    ): List<ShoeChartSize> {
        val filtered = charts.filter { getCategory(it) == dataCategory }

        var selectedGroup: ShoeChartGroup? = filtered.find { it.key.fitWidth == groupKey }
        if (selectedGroup == null && sizeRefId != null) {
            selectedGroup = findGroupWithSizeRef(filtered, sizeRefId)
        }

        // Fallback order is the group named groupKey, then the group holding sizeRefId, then the
        // category's first group; an empty list when the category has no groups.
        val group = selectedGroup ?: filtered.firstOrNull() ?: return emptyList()

        val result = ArrayList<ShoeChartSize>()
        for (row in getRows(group)) {
            // Rows with no entry in this system are skipped, so the result can be shorter than the
            // chart.
            val size = row.sizes.find { it.system == system } ?: continue
            result.add(size)
        }
        return result
    }

    /** Find which chart group contains the given sizeRefId. */
    private fun findGroupWithSizeRef(
        groups: List<ShoeChartGroup>,
        sizeRefId: String,
    ): ShoeChartGroup? {
        for (g in groups) {
            if (g.chart.isEmpty()) continue
            for (row in g.chart) {
                if (row.sizes.any { it.id == sizeRefId }) return g
            }
        }
        return null
    }

    /** Resolve a size match: find category + fit for a size ref id, with the size shown in the preferred system when present. */
    fun findSizeMatch(
        charts: List<ShoeChartGroup>,
        sizeRefId: String,
        preferredSystem: SizeSystem,
    ): ResolvedSize? {
        // When the id appears in several groups, the first in chart order wins.
        for (group in charts) {
            for (row in group.chart) {
                val size = row.sizes.find { it.id == sizeRefId }
                if (size != null) {
                    // The displayed value comes from the same row in the preferred system, falling
                    // back to the matched size; matchedSystem still reports the system the id was
                    // found in.
                    val preferred = row.sizes.find { it.system == preferredSystem } ?: size
                    return ResolvedSize(
                        sizeLabel = preferred.value,
                        fitWidth = group.key.fitWidth?.takeIf { it.isNotEmpty() },
                        gender = getCategory(group),
                        system = size.system,
                    )
                }
            }
        }
        return null
    }
}
