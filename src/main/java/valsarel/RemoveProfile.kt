package valsarel

import kotlinx.serialization.Serializable

/**
 * Serializable BrandItemsItemContent entry holding only an id.
 */
@Serializable
data class RemoveProfile(
    val id: String,
) : BrandItemsItemContent
