/*
 * Navigation step holding one id, encoded by ProfileMeasurementsSerializer.
 */
package valsarel

import kotlinx.serialization.Serializable

@Serializable(with = ProfileMeasurementsSerializer::class)
data class ProfileMeasurements(
    val id: String,
) : AccountNavStep
