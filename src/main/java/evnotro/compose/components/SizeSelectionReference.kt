package evnotro.compose.components

import valsarel.SizeChartViewModel

/**
 * Reference to `SizeChartViewModel.selectSize`, which toggles the selected size.
 */
internal fun SizeSelectionReference(viewModel: SizeChartViewModel): (String) -> Unit =
    viewModel::selectSize
