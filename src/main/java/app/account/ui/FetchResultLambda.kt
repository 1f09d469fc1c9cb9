/*
 * Builds a coroutine block that loads the size profile for the query and returns null if the load
 * throws.
 */
package app.account.ui

import app.fit.SizeProfileResponse
import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager

internal fun FetchResultLambda(
    repository: ProfileManager,
    query: String,
): suspend CoroutineScope.() -> SizeProfileResponse? =
    { runCatching { repository.loadSizeProfile(query) }.getOrNull() }
