/*
 * Fans rating loads out as concurrent coroutines in the caller's scope, each calling the view
 * model for one brand id.
 */
package app.account.ui

import app.fit.ShoeReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import valsarel.SizeChartViewModel

public class DistinctIdLauncher(
    private val references: List<ShoeReference>,
    private val viewModel: SizeChartViewModel,
) {
    // One job per distinct brand id.
    public fun launchAll(scope: CoroutineScope) {
        // Duplicates are dropped before launching, so references with brand ids [3, 3, 7] start
        // two jobs, and an empty list launches none.
        references.map(ShoeReference::brandId).distinct().forEach { id ->
            scope.launch {
                viewModel.loadRatings(id)
            }
        }
    }
}
