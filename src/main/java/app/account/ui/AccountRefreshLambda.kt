/*
 * Refreshes two Compose states for an account: with no account id both are cleared, otherwise
 * LoadAllLambda loads them from the repository using that id.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.SizeProfileResponse
import app.fit.SizeProfileSummary
import kotlinx.coroutines.coroutineScope
import valsarel.ProfileManager

class AccountRefreshLambda(private val account: SizeProfileSummary?, private val nameState: MutableState<SizeProfileResponse?>, private val detailState: MutableState<List<Any?>?>, private val repository: ProfileManager) {
    suspend operator fun invoke() {
        // Without an account id, clear both states and stop
        val activeAccountId = account?.id ?: run {
            nameState.value = null
            detailState.value = null
            return
        }

        // coroutineScope keeps invoke suspended until any coroutines started inside finish, and
        // rethrows a failure from them here.
        coroutineScope {
            LoadAllLambda(repository, activeAccountId, nameState, detailState)()
        }
    }
}
