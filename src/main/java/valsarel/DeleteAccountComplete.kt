package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step with no fields. Every instance equals every other, and the fixed hash
 * code keeps that consistent for hashed collections.
 */
@Serializable
/**
 * Lazily built serializer. With PUBLICATION, racing threads may each construct one, but only
 * the first stored is returned. Keep the serial name stable so encoded values still decode.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountComplete")
data object DeleteAccountComplete : AccountNavStep
