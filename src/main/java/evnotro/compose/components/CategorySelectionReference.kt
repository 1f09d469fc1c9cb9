package evnotro.compose.components

import valsarel.SizeChartViewModel

/**
 * Reference to `SizeChartViewModel.selectCategory`; choosing another category clears the
 * selected size.
 */
internal fun CategorySelectionReference(viewModel: SizeChartViewModel): (String) -> Unit =
    viewModel::selectCategory
