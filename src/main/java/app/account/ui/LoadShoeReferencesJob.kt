/*
 * Refreshes the shoe-reference data in a fixed order: size profile, brand list, references,
 * ratings for each reference's brand, and then a map from sizeRefId to chart title. Each step
 * finishes before the next one starts. resultState and mapState are written together at the end,
 * so they change only after the references have loaded.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.ShoeReference
import app.fit.SizeProfileResponse
import app.sizing2.AccountTranslations
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import valsarel.ProfileManager
import valsarel.SizeChartViewModel
import ui.components.Severity

suspend fun LoadShoeReferencesJob(
    accountVM: ProfileManager,
    accountId: String,
    accountRepo: SizeChartViewModel,
    accountState: State<AccountTranslations>,
    loadingState: MutableState<SizeProfileResponse?>,
    resultState: MutableState<List<ShoeReference>>,
    mapState: MutableState<Map<String, String>>,
) {
    // A failed profile load shows an error and keeps the previous value; loading continues.
    loadingState.value = try {
        accountVM.loadSizeProfile(accountId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        accountVM.showMessage(accountState.value.errors.generic, severity = Severity.Negative)
        // On failure the previous profile is kept
        loadingState.value
    }

    accountRepo.loadBrands()

    // Null references end the job, leaving resultState and mapState unchanged.
    val shoes = accountVM.loadSizeReferences(accountId) ?: return

    // The ratings calls run one after another inside coroutineScope, and a throw from any of them
    // ends the job before either result state is set.
    coroutineScope {
        shoes.forEach { shoe ->
            accountRepo.loadRatings(shoe.brandId)
        }
    }

    // Keyed by sizeRefId; a duplicate id keeps the last title.
    val newMap = shoes.associate { shoe ->
        shoe.sizeRefId to accountRepo.chartTitle(shoe)
    }

    resultState.value = shoes
    mapState.value = newMap
}
