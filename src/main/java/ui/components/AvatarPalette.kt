/*
 * Maps an index to one of ten fixed colours, falling back to ColorPalette's sky colour for any
 * index outside 0 to 9.
 */
package ui.components

import androidx.compose.ui.graphics.Color

/** Fixed palette of ten colors, looked up by index. */
object AvatarPalette {
    /**
     * Callers pick colors by position, so inserting or removing an entry shifts every later
     * lookup.
     */
    val colors = listOf(
            Color(4292274687L),
            Color(4292070911L),
            Color(4294428152L),
            Color(4294944679L),
            Color(4294888639L),
            Color(4292473309L),
            Color(4294505661L),
            Color(4294959016L),
            Color(4294174685L),
            Color(4293651435L))

    /** Returns the color at the index, or a fallback color when the index is out of range. */
    fun colorAt(index: Int): Color {
        // getOrNull yields null for a negative index or one of ten or more, so both fall back to
        // the shared sky color.
        val color = colors.getOrNull(index)
        if (color != null) {
            return color
        }
        // colorSky is built from the same number as the first entry, so an out-of-range index
        // looks the same as index 0.
        return evnotro.theme.ColorPalette.colorSky
    }
}
