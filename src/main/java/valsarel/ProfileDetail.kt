package valsarel

import kotlinx.serialization.Serializable

/**
 * Serializable AccountNavStep entry carrying id and bgIndex.
 */
@Serializable(with = ProfileDetailSerializer::class)
data class ProfileDetail(val id: String, val bgIndex: Int) : AccountNavStep
