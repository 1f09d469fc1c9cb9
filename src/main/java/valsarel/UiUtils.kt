/*
 * Small UI helpers shared as static members: a fixed set of body measurement steps, a check of the
 * app's debuggable flag, and a parser that turns hex color text into a Compose Color or returns
 * null.
 */
package valsarel

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.compose.ui.graphics.Color
import app.sizing.MeasurementStep

object UiUtils {
    /**
     * A fixed set of body measurement steps, built once when the class loads.
     */
    @JvmField
    val bodyMeasureKeys: Set<MeasurementStep> = setOf(MeasurementStep.ShoulderWidth, MeasurementStep.ChestShape, MeasurementStep.WaistWidth, MeasurementStep.HipAndThighWidth, MeasurementStep.BodyProportions)

    /**
     * Returns true only when the FLAG_DEBUGGABLE bit is set in the flags of the context's
     * ApplicationInfo.
     */
    @JvmStatic
    fun isDebuggable(context: Context): Boolean {
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true
        }
        return false
    }

    /**
     * Returns null unless the value, after dropping one leading '#', has exactly 6 or 8 hex
     * digits. For example, "#FF8800" gives 0xFFFF8800, and "80FF8800" keeps its alpha of 0x80.
     */
    @JvmStatic
    fun parseHexColor(value: String): Color? {
        val hex = value.removePrefix("#")
        // The length check comes before any parsing, so a three-digit short form such as "#FFF"
        // returns null.
        if (hex.length != 6 && hex.length != 8) {
            return null
        }
        return runCatching {
            // Eight hex digits always fit in a long. Non-hex input throws, is caught and comes
            // back as null.
            val colorLong = hex.toLong(16)
            // Six-digit values get a fully opaque alpha channel
            if (hex.length == 6) Color(colorLong or 4278190080L) else Color(colorLong)
        }.getOrNull()
    }
}
