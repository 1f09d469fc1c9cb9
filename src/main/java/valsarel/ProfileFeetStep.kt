package valsarel

import kotlinx.serialization.Serializable

/**
 * Encoded by ProfileFeetSerializer under the serial name "…AccountNavStep.ProfileFeet".
 */
@Serializable(with = ProfileFeetSerializer::class)
data class ProfileFeetStep(val id: String) : AccountNavStep {
    /**
     * Overrides the data-class default only to use the shorter label "ProfileFeet".
     */
    override fun toString(): String = "ProfileFeet(id=$id)"
}
