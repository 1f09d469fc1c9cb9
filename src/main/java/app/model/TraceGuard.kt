/*
 * Reports whether a Compose trace is in progress. The scope, name, entry and route arguments are
 * not read.
 */
package app.model

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.isTraceInProgress
import androidx.navigation.NavBackStackEntry

object TraceGuard {

    fun isTraceActive(scope: AnimatedContentScope, scopeName: String, entry: NavBackStackEntry, route: String): Boolean {
        return isTraceInProgress()
    }
}
