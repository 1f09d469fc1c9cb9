package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Equality is by type alone, so any instance matches any other,
 * consistent with the constant hash code used in hashed collections.
 */
@Serializable
/**
 * Created on first access and then shared. The serial name string is part of the encoded form,
 * so renaming it stops earlier encoded values from decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.DeleteAccountConfirm")
data object DeleteAccountConfirm : AccountNavStep
