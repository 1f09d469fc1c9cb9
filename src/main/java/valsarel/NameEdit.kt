package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. Equality is by type only, so any instance matches any other,
 * consistent with the constant hash code.
 */
@Serializable
/**
 * Created lazily and then shared. The serial name is part of the encoded form, so changing it
 * stops existing encoded values from decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.NameEdit")
data object NameEdit : AccountNavStep
