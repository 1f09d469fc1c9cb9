/*
 * Wraps a single SizeChartViewModel.fetchCharts call in a suspend invokable object.
 */
package app.account.ui

import valsarel.SizeChartViewModel

/**
 * Fixes the attempt number, so every invoke requests that same attempt.
 */
class FetchChartsAction(private val target: SizeChartViewModel, private val attempt: Int) {
    suspend operator fun invoke() {
        target.fetchCharts(attempt)
    }
}
