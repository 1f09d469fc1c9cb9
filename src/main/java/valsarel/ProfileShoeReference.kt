package valsarel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The shoe reference editor of the size profile [id]: a new reference when [sizeReferenceId] is
 * null, else that reference with its brand and size.
 */
@Serializable
@SerialName("com.telretra.widgets.evnotro.viewmodels.AccountNavStep.ProfileShoeReference")
data class ProfileShoeReference(
    val id: String,
    val sizeReferenceId: String?,
    val brandId: Int?,
    val sizeRefId: String?,
) : AccountNavStep
