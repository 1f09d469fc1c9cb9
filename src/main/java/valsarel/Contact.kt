package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. All instances are equal to one another, which keeps equals consistent
 * with the constant hash code.
 */
@Serializable
/**
 * The serial name is written into encoded data, so changing it breaks decoding of existing
 * values. It is built once, on first access.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Contact")
data object Contact : AccountNavStep
