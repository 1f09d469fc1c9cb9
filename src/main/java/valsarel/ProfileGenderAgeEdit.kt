package valsarel

import kotlinx.serialization.Serializable

/**
 * The gender and age editor of the size profile [id].
 */
@Serializable(with = ProfileGenderAgeEditSerializer::class)
data class ProfileGenderAgeEdit(val id: String) : AccountNavStep
