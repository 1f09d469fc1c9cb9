/*
 * Kotlin serializable navigation step that carries a profile id through a custom serializer.
 */
package valsarel

import kotlinx.serialization.Serializable

@Serializable(with = ProfileNameEditSerializer::class)
data class ProfileNameEdit(val id: String) : AccountNavStep
