/*
 * Switches the chart's size system. The hint is cleared only when the system actually changes, so
 * reselecting the current one keeps it.
 */
package evnotro.compose.components

import app.fit.SizeSystem
import valsarel.SizeChartViewModel

class SelectSystemFunction(private val viewModel: SizeChartViewModel) : (SizeSystem) -> Unit {

    override fun invoke(system: SizeSystem) {
        if (viewModel.state.unit.value != system) {
            viewModel.state.unit.value = system
            viewModel.state.hint.value = null
        }
    }
}
