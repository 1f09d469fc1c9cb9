/*
 * Tables the labels the bra step offers for each sizing system. Every band list has ten entries
 * and every cup list eight, so one index picks the same size in every system. For example, band
 * index 2 with cup index 1 is EU 70B, FR 85B, US 32B, AU 10B and IT 2B, with bust 70 + 15 = 85.
 */
package app.fit

/**
 * Bra band and cup labels per sizing system, index-aligned with [bandValues] (under-bust, cm) and
 * [cupValues] (cm added for the cup): the bust size is bandValues[band] + cupValues[cup].
 */
object SystemFilters {
    val bandValues: List<Int> = listOf(60, 65, 70, 75, 80, 85, 90, 95, 100, 105)
    val cupValues: List<Int> = listOf(13, 15, 17, 19, 21, 23, 25, 27)

    private val euBands = bandValues.map { it.toString() }
    /**
     * FR, ES and BE share this list, and each label is the EU band plus 15, so 60 becomes "75" and
     * 105 becomes "120".
     */
    private val frBands = bandValues.map { (it + 15).toString() }
    private val inchBands = listOf("28", "30", "32", "34", "36", "38", "40", "42", "44", "46")
    private val euCups = listOf("A", "B", "C", "D", "E", "F", "G", "H")

    val bandSizes: Map<BraSize, List<String>> = mapOf(
        BraSize.EU to euBands,
        BraSize.US to inchBands,
        BraSize.FR to frBands,
        BraSize.IT to (0..9).map { it.toString() },
        BraSize.UK to inchBands,
        BraSize.AU to listOf("6", "8", "10", "12", "14", "16", "18", "20", "22", "24"),
        BraSize.ES to frBands,
        BraSize.BE to frBands,
    )

    val cupSizes: Map<BraSize, List<String>> = mapOf(
        BraSize.EU to euCups,
        BraSize.US to listOf("A", "B", "C", "D", "DD", "DDD", "G", "H"),
        BraSize.FR to euCups,
        BraSize.IT to euCups,
        BraSize.UK to listOf("A", "B", "C", "D", "DD", "E", "F", "FF"),
        BraSize.AU to listOf("A", "B", "C", "D", "DD", "E", "F", "FF"),
        BraSize.ES to euCups,
        BraSize.BE to euCups,
    )
}
