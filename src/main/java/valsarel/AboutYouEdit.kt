package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stateless navigation step. All instances compare equal, and the constant hash code keeps
 * hashCode consistent with equals.
 */
@Serializable
/**
 * The serial name string goes into encoded data and is matched on decode. Renaming it stops
 * values encoded under the old name from decoding.
 */
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.AboutYouEdit")
data object AboutYouEdit : AccountNavStep
