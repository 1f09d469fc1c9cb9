package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Any two instances compare equal, consistent with the fixed hash code,
 * so it doesn't matter which instance is used.
 */
@Serializable
/**
 * Built lazily and shared afterwards. The serial name is written into encoded data, so
 * renaming it stops older encoded values from decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.SignOutConfirm")
data object SignOutConfirm : AccountNavStep
