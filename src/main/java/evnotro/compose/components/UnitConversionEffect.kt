/*
 * Keeps the imperial text fields in step with the metric entries: whenever the entered height or
 * weight changes, it rewrites the feet, inches and pounds states.
 */
package evnotro.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.sizing.MeasureUtils
import valsarel.MeasurementsStepState
import kotlin.math.roundToInt

@Composable
private fun UnitConversionEffect(
    viewModel: MeasurementsStepState,
    footText: MutableState<String>,
    inchText: MutableState<String>,
    pounds: MutableState<String>
) {
    LaunchedEffect(key1 = viewModel.state.enteredHeight.value, key2 = viewModel.state.enteredWeight.value) {
        // Text that is not a whole number, such as "" or "5.5", gives "0". The same holds below
        // for inches and pounds. For weight, 70 becomes 154, because 70 × 2.20462 = 154.32 rounds
        // to 154.
        footText.value = viewModel.state.enteredHeight.value.toIntOrNull()?.let {
            MeasureUtils.toFeetInches(it).feet
        }?.toString() ?: "0"

        inchText.value = viewModel.state.enteredHeight.value.toIntOrNull()?.let {
            MeasureUtils.toFeetInches(it).inches
        }?.toString() ?: "0"

        // kilograms to pounds
        pounds.value = (viewModel.state.enteredWeight.value.toIntOrNull()?.let {
            (it * 2.20462).roundToInt()
        } ?: 0).toString()
    }
}
