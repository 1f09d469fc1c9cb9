/*
 * Back action that drops the last entry of stepHistory, leaving an empty history untouched rather
 * than updating it.
 */
package evnotro.compose.components

import kotlinx.coroutines.flow.update
import valsarel.SizeFinderViewModel

internal class BackPressHandler(
    private val viewModel: SizeFinderViewModel,
) : () -> Unit {
    override fun invoke() {
        if (viewModel.stepHistory.value.isNotEmpty()) {
            viewModel.stepHistory.update { it.dropLast(1) }
        }
    }
}
