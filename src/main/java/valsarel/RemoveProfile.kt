package valsarel

import kotlinx.serialization.Serializable

/**
 * Serializable AccountNavStep entry holding only an id.
 */
@Serializable(with = RemoveProfileSerializer::class)
data class RemoveProfile(
    val id: String,
) : AccountNavStep
