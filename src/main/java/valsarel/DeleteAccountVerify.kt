package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Any two instances compare equal, so the constant hash code keeps
 * equals and hashCode consistent, including inside sets and map keys.
 */
@Serializable
/**
 * Built lazily. Concurrent first callers may each construct a serializer, but all receive the
 * first one stored. The serial name is written into encoded data and must not change.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountVerify")
data object DeleteAccountVerify : AccountNavStep
