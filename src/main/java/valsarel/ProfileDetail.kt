package valsarel

import kotlinx.serialization.Serializable

/**
 * Serializable BrandItemsItemContent entry carrying id and bgIndex.
 */
@Serializable
data class ProfileDetail(val id: String, val bgIndex: Int) : BrandItemsItemContent
