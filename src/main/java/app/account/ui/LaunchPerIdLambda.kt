/*
 * Starts one concurrent ratings load for each distinct brand among the references, launched in the
 * caller's scope.
 */
package app.account.ui

import app.fit.ShoeReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import valsarel.SizeChartViewModel

class LaunchPerIdLambda(private val items: List<ShoeReference>, private val target: SizeChartViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Because of distinct(), duplicate brands are loaded once.
        for (brandId in items.map { it.brandId }.distinct()) scope.launch { target.loadRatings(brandId) }
    }
}
