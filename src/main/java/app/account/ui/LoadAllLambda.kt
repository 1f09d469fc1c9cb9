/*
 * Builds a coroutine block that starts the profile fetch and the reference-list load at the same
 * time in the receiver scope, then stores each result in its state.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import app.fit.SizeProfileResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import valsarel.ProfileManager

internal fun LoadAllLambda(
    repository: ProfileManager,
    query: String,
    profileState: MutableState<SizeProfileResponse?>,
    listState: MutableState<List<Any?>?>,
): suspend CoroutineScope.() -> Unit =
    {
        val profileDeferred = async { FetchResultLambda(repository, query)(this) }
        val listDeferred = async { LoadDataLambda(repository, query)(this) }
        profileState.value = profileDeferred.await()
        listState.value = listDeferred.await()
    }
