/*
 * Packages a loadRatings call for one index as a suspend function type, so it can be passed
 * wherever a suspend CoroutineScope block is expected, such as launch.
 */
package app.account.ui

import kotlinx.coroutines.CoroutineScope
import valsarel.SizeChartViewModel

/** Coroutine body that runs the view model's suspend action for one index. */
class LoadRatingsLambda(val service: SizeChartViewModel, val index: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; only the stored index is passed on.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        service.loadRatings(index)
    }
}
