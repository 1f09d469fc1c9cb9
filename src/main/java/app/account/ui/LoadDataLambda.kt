/*
 * Builds a coroutine block that loads size references for the query and turns a null result into
 * an empty list.
 */
package app.account.ui

import kotlinx.coroutines.CoroutineScope
import valsarel.ProfileManager

internal fun LoadDataLambda(repository: ProfileManager, query: String): suspend CoroutineScope.() -> List<Any?> =
    { repository.loadSizeReferences(query).orEmpty() }
