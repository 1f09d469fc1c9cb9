/*
 * Normalises raw size text and orders and matches size options. resolveSize turns a label into its
 * display form and reports whether it was recognised, trying system or region tags, tagged units,
 * word aliases and zero trimming in that order. valuesForDimension and findMatchingSize filter a
 * map from size name to dimension values against the user's selections, comparing text
 * case-insensitively. sortSizes orders the results.
 */
package app.sizing

import app.sizing.UnitPatterns.euPattern
import app.sizing.UnitPatterns.jpPattern
import app.sizing.UnitPatterns.leadingZeros
import app.sizing.UnitPatterns.leadingZerosKeepLast
import app.sizing.UnitPatterns.numberPattern
import app.sizing.UnitPatterns.taggedUnitPattern
import app.sizing.UnitPatterns.ukPattern
import app.sizing.UnitPatterns.usPattern
import java.util.Locale

object SizeLabels {
    /**
     * Keys are lower case because the input is lowercased before lookup.
     */
    val sizeAliases: Map<String, String> = mapOf(
        "xxs/xs" to "XXS/XS",
        "s/m" to "S/M",
        "l/xl" to "L/XL",
        "xxl/3xl" to "XXL/3XL",
        "xx-small" to "XXS",
        "x-small" to "XS",
        "extra small" to "XS",
        "small" to "S",
        "medium" to "M",
        "large" to "L",
        "extra large" to "XL",
        "x-large" to "XL",
        "xx-large" to "XXL",
    )

    /**
     * Ranks letter sizes around M at 0. sortSizes uses the rank as a tie-break, and
     * formatSizeLabel uses it to recognise letter sizes.
     */
    val sizeRank: Map<String, Int> = mapOf(
        "xxxxxxxs" to -8,
        "xxxxxxs" to -7,
        "xxxxxs" to -6,
        "xxxxs" to -5,
        "xxxs" to -4,
        "xxs" to -3,
        "xs" to -2,
        "s" to -1,
        "m" to 0,
        "l" to 1,
        "xl" to 2,
        "xxl" to 3,
        "xxxl" to 4,
        "xxxxl" to 5,
        "xxxxxl" to 6,
        "xxxxxxl" to 7,
        "xxxxxxxl" to 8,
    )

    fun resolveSize(
        text: String,
        region: String?,
        system: String?,
    ): RawSizeResult {
        if (text.isEmpty()) return RawSizeResult("", false)
        val euMatch = euPattern.find(text)?.groupValues?.get(1)
        val usMatch = usPattern.find(text)?.groupValues?.get(1)
        val ukMatch = ukPattern.find(text)?.groupValues?.get(1)
        val jpMatch = jpPattern.find(text)?.groupValues?.get(1)
        // Starts as the bare EU capture with no prefix, and keeps that value when neither the
        // system nor the region selects a match.
        var tagged: String? = euMatch
        // A tag is chosen only when at least two of the four systems match; with one match or
        // none, the text falls through to the later checks.
        val subtypeCount = listOfNotNull(euMatch, usMatch, ukMatch, jpMatch).size
        if (subtypeCount < 2) {
            tagged = null
        } else {
            // The requested size system wins; the region is only consulted when it yields nothing.
            val systemTag = when (system?.uppercase(Locale.ROOT)) {
                "EU" -> euMatch?.let { "EU $it" }
                "US" -> usMatch?.let { "US $it" }
                "UK" -> ukMatch?.let { "UK $it" }
                "JP" -> jpMatch?.let { "JP $it" }
                else -> null
            }
            if (systemTag != null) {
                tagged = systemTag
            } else {
                // Region us maps to US, gb and au map to UK, and jp maps to JP. For example, EU
                // and US matches with no system and region us give "US " plus the US capture.
                when (region?.lowercase(Locale.ROOT)) {
                    "us" -> if (usMatch != null) tagged = "US $usMatch"
                    "gb", "au" -> if (ukMatch != null) tagged = "UK $ukMatch"
                    "jp" -> if (jpMatch != null) tagged = "JP $jpMatch"
                }
            }
        }
        if (tagged != null) {
            return RawSizeResult(tagged, true)
        }
        if (taggedUnitPattern.matches(text)) {
            return RawSizeResult(text, true)
        }
        // The lookup is case-insensitive, so "Medium" and "MEDIUM" both become M.
        val alias = sizeAliases[text.lowercase(Locale.ROOT)]
        if (alias != null) {
            return RawSizeResult(alias, true)
        }
        // The trimmed text is still marked as recognised.
        if (leadingZerosKeepLast.containsMatchIn(text)) {
            val trimmed = leadingZeros.replace(text, "")
            return RawSizeResult(trimmed, true)
        }
        // Unrecognised text is returned unchanged with the flag set to false.
        return RawSizeResult(text, false)
    }

    fun valuesForDimension(
        dimensionKey: String,
        sizeDimensions: Map<String, Map<String, String>>,
        selected: Map<String, String>,
    ): List<String> {
        // Keeps sizes whose other selected dimensions all match. The dimension being listed is
        // skipped so that its own current choice does not hide alternatives, and a size that lacks
        // any selected key is dropped.
        val compatible: Map<String, Map<String, String>> = sizeDimensions.filter { (_, dims) ->
            selected.all { (key, selectedValue) ->
                if (key == dimensionKey) true else dims[key]?.lowercase(Locale.ROOT) == selectedValue.lowercase(Locale.ROOT)
            }
        }
        val values = compatible.values
            .mapNotNull { dims -> dims[dimensionKey] }
            .distinct()
        return sortSizes(values)
    }

    fun findMatchingSize(
        selected: Map<String, String>,
        sizeDimensions: Map<String, Map<String, String>>,
        effectiveDimensionKeys: List<String>,
        compareAllKeys: Boolean,
    ): String {
        // Without compareAllKeys, only the first dimension key of each entry, in map order, is
        // compared. With it, a key absent from both the selection and the entry counts as equal,
        // and an empty key list matches the first entry.
        val match = sizeDimensions.entries.firstOrNull { (_, dims) ->
            if (!compareAllKeys) {
                val key = dims.keys.firstOrNull().orEmpty()
                selected[key]?.lowercase(Locale.ROOT) == dims[key]?.lowercase(Locale.ROOT)
            } else {
                effectiveDimensionKeys.all { key ->
                    val selectedValue = selected[key]
                    selectedValue?.lowercase(Locale.ROOT) == dims[key]?.lowercase(Locale.ROOT)
                }
            }
        }
        // Returns UNKNOWN when no entry matches or the map is empty.
        return match?.key ?: "UNKNOWN"
    }

    fun sortSizes(values: List<String>): List<String> {
        // Sorts by the first number found, defaulting to 0, then by letter rank, also defaulting
        // to 0. sortedWith is stable, so L, S and M come out as S, M, L, while an unranked word
        // without a number sorts level with M and keeps its input order.
        return values
            .map { value ->
                val num = numberPattern.find(value)?.value?.toDoubleOrNull()
                val rank = sizeRank[value.lowercase(Locale.ROOT)]
                Triple(value, num ?: 0.0, rank ?: 0)
            }
            .sortedWith(compareBy({ it.second }, { it.third }))
            .map { it.first }
    }

    fun formatSizeLabel(value: String): String {
        return if (sizeRank.containsKey(value.lowercase(Locale.ROOT))) {
            value.uppercase(Locale.ROOT)
        } else {
            // Other values only get their first character title-cased in the default locale, so
            // medium becomes Medium.
            value.replaceFirstChar { it.titlecase(Locale.getDefault()) }
        }
    }
}
