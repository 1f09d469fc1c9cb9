package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless serializable route. Any two instances compare equal, so the constant hash code stays
 * consistent with equals even if a second instance is ever built.
 */
@Serializable
/**
 * Built on first use. Under PUBLICATION, threads racing here may each build a serializer, but
 * every caller gets the first one stored.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountHomeRoute")
data object AccountHomeRoute
