package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. All instances compare equal, consistent with the fixed hash code, so
 * either can be used interchangeably.
 */
@Serializable
/**
 * The serial name is written into encoded data, so renaming it breaks decoding of older
 * values. The serializer is built once, on first use.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.Details")
data object Details : AccountNavStep
