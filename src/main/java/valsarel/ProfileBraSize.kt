package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The bra size editor of the size profile [id].
 */
@Serializable
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileBraSize")
data class ProfileBraSize(val id: String) : AccountNavStep
