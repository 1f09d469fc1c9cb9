/*
 * Loads an account's size profile and shoe references concurrently, then writes each result into
 * its Compose state holder.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.SizeProfileResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.AccountDataLoader(
    accountVM: valsarel.ProfileManager,
    accountId: String,
    summaryState: MutableState<SizeProfileResponse?>,
    listState: MutableState<List<ProductRecommendation>>
) {
    val summaryDeferred = this.async { accountVM.loadAccountSizeProfile(accountId) }
    val listDeferred = this.async { accountVM.loadAccountShoeReferences(accountId) }
    // The summary is written first, so if its load throws, the list state is never updated.
    summaryState.value = summaryDeferred.await()
    listState.value = listDeferred.await()
}
