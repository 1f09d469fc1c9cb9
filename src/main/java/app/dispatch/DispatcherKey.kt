/*
 * Bundles an environment and client ID; equality compares both by value.
 */
package app.dispatch

import com.telretra.widgets.evnotro.api.EvnoTroEnvironment

data class DispatcherKey(val environment: EvnoTroEnvironment, val clientId: String)
