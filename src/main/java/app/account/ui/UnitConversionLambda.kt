package app.account.ui

import androidx.compose.runtime.MutableState
import app.sizing.MeasureUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

class UnitConversionLambda(
    val feetValue: MutableState<String>,
    val feetValue2: MutableState<String>,
    val inchesValue: MutableState<String>,
    val poundValue: MutableState<String>,
    val poundValue2: MutableState<String>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Text that isn't an integer leaves the derived fields unchanged. This applies to the
        // weight below as well.
        var result = feetValue.value.toIntOrNull()
        if (result != null) {
            var feetConversion = MeasureUtils.toFeetInches(result)
            feetValue2.value = feetConversion.feet.toString()
            inchesValue.value = feetConversion.inches.toString()
        }
        var poundValueTrans = poundValue.value.toIntOrNull()
        if (poundValueTrans != null) {
            // Kilograms to pounds
            poundValue2.value = (poundValueTrans * 2.20462).roundToInt().toString()
        }
    }
}
