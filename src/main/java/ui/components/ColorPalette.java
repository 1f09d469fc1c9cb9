package ui.components;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Fixed palette of ten colors, looked up by index. */
public abstract class ColorPalette {
    /**
     * Callers pick colors by position, so inserting or removing an entry shifts every later
     * lookup.
     */
    public static final List colors = CollectionsKt.listOf(new Color[]{
            Color.box_impl(ColorKt.Color(4292274687L)),
            Color.box_impl(ColorKt.Color(4292070911L)),
            Color.box_impl(ColorKt.Color(4294428152L)),
            Color.box_impl(ColorKt.Color(4294944679L)),
            Color.box_impl(ColorKt.Color(4294888639L)),
            Color.box_impl(ColorKt.Color(4292473309L)),
            Color.box_impl(ColorKt.Color(4294505661L)),
            Color.box_impl(ColorKt.Color(4294959016L)),
            Color.box_impl(ColorKt.Color(4294174685L)),
            Color.box_impl(ColorKt.Color(4293651435L))});

    /** Returns the color at the index, or a fallback color when the index is out of range. */
    public static long colorAt(int i) {
        // getOrNull yields null for a negative index or one of ten or more, so both fall back to
        // the shared sky color.
        Color color = (Color) CollectionsKt.getOrNull(colors, i);
        if (color != null) {
            return color.unbox_impl();
        }
        return evnotro.theme.ColorPalette.colorSky;
    }
}
