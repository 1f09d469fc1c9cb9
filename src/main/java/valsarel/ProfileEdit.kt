package valsarel

import kotlinx.serialization.Serializable

/**
 * Only id is serialized.
 */
@Serializable
data class ProfileEdit(
  val id: String,
) : BrandItemsItemContent
