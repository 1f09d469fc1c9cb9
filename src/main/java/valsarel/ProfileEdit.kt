/*
 * Account navigation step for editing a profile, serialized by ProfileEditSerializer.
 */
package valsarel

import kotlinx.serialization.Serializable

@Serializable(with = ProfileEditSerializer::class)
data class ProfileEdit(
  val id: String,
) : AccountNavStep
