package valsarel;

import android.content.Context;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import java.util.Set;

import kotlin.Result;
import kotlin.Result$Companion;
import kotlin.ResultKt;
import kotlin.collections.SetsKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import app.sizing.MeasurementStep;

public abstract class UiUtils {
    /**
     * A fixed set of body measurement steps, built once when the class loads.
     */
    public static final Set bodyMeasureKeys = SetsKt.setOf(new MeasurementStep[]{MeasurementStep.ShoulderWidth, MeasurementStep.ChestShape, MeasurementStep.WaistWidth, MeasurementStep.HipAndThighWidth, MeasurementStep.BodyProportions});

    public static final boolean isDebuggable(Context context) {
        // 2 is ApplicationInfo.FLAG_DEBUGGABLE
        if ((context.getApplicationInfo().flags & 2) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null unless the value, after dropping one leading '#', has exactly 6 or 8 hex
     * digits. For example, "#FF8800" gives 0xFFFF8800, and "80FF8800" keeps its alpha of 0x80.
     */
    public static final Color parseHexColor(String value) {
        Object result;
        String hex = StringsKt.removePrefix(value, "#");
        if (hex.length() != 6 && hex.length() != 8) {
            return null;
        }
        try {
            Result$Companion companion = Result.Companion;
            // Eight hex digits always fit in a long. Non-hex input throws, is caught and comes
            // back as null.
            long colorLong = Long.parseLong(hex, CharsKt.checkRadix(16));
            // Six-digit values get a fully opaque alpha channel
            result = Result.constructor_impl(Color.box_impl(hex.length() == 6 ? ColorKt.Color(colorLong | 4278190080L) : ColorKt.Color(colorLong)));
        } catch (Throwable e) {
            Result$Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }

        if (Result.isFailure_impl(result)) {
            result = null;
        }
        return (Color) result;
    }
}
