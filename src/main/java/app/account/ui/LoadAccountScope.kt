/*
 * Runs AccountDataLoader in a fresh child scope, so this call returns only after both loads
 * finish, and any failure reaches the caller.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.SizeProfileResponse
import kotlinx.coroutines.coroutineScope

suspend fun LoadAccountScope(
    accountVM: valsarel.ProfileManager,
    accountId: String,
    summaryState: MutableState<SizeProfileResponse?>,
    listState: MutableState<List<ProductRecommendation>>
) {
    coroutineScope {
        AccountDataLoader(accountVM, accountId, summaryState, listState)
    }
}
