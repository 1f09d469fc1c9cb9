/*
 * Suspendable callback that fills the imperial fields in Compose state from the metric ones:
 * centimetres become feet and inches through MeasureUtils, and kilograms become whole pounds. The
 * two conversions run independently of each other.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.sizing.MeasureUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

class UnitConversionLambda(
    val heightCmField: MutableState<String>,
    val feetField: MutableState<String>,
    val inchesField: MutableState<String>,
    val weightKgField: MutableState<String>,
    val poundsField: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Blank or decimal text such as "180.5" parses to null, which leaves feet and inches
        // unchanged.
        var result = heightCmField.value.toIntOrNull()
        if (result != null) {
            var feetConversion = MeasureUtils.toFeetInches(result)
            feetField.value = feetConversion.feet.toString()
            inchesField.value = feetConversion.inches.toString()
        }
        // Same rule for weight. For example, 70 kg gives 70 × 2.20462 = 154.32, which rounds to
        // 154.
        var poundValueTrans = weightKgField.value.toIntOrNull()
        if (poundValueTrans != null) {
            // Kilograms to pounds
            poundsField.value = (poundValueTrans * 2.20462).roundToInt().toString()
        }
    }
}
