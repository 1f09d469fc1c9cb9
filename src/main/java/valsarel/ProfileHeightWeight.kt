package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Navigation step identified by [id].
 */
@Serializable
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileHeightWeight")
data class ProfileHeightWeight(val id: String): AccountNavStep
