/*
 * Loads the size profile and the size references for a key into Compose state. If references
 * exist, it then sets the fetcher's defaults, loads ratings concurrently for each distinct brand,
 * and loads charts for each reference.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.ShoeReference
import app.fit.SizeProfileResponse
import app.sizing2.AccountTranslations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import valsarel.ProfileManager
import valsarel.SizeChartViewModel
import ui.components.Severity

class LoadPagesLambda(
    private val viewModel: ProfileManager,
    private val key: String,
    private val uiState: State<AccountTranslations>,
    private val sizeProfileState: MutableState<SizeProfileResponse?>,
    private val resultState: MutableState<List<ShoeReference>?>,
    private val fetcher: SizeChartViewModel,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            sizeProfileState.value = viewModel.loadSizeProfile(key)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Throwable) {
            viewModel.showMessage(
                uiState.value.errors.loadError,
                severity = Severity.Negative,
            )
            sizeProfileState.value = null
        }
        resultState.value = viewModel.loadSizeReferences(key)
        // Null or empty references end the load here, skipping defaults, ratings and charts.
        val items = resultState.value?.takeIf { it.isNotEmpty() } ?: return
        fetcher.applyDefaults()
        // coroutineScope waits for every ratings launch to finish before the chart loads begin.
        coroutineScope { LaunchPerIdLambda(items, fetcher).invoke(this) }
        items.forEach { fetcher.loadChartsForBrand(it) }
    }
}
