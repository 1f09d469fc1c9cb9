package valsarel

import kotlinx.serialization.Serializable

/**
 * Without a SerialName, the encoded form uses the fully qualified class name, so moving or
 * renaming this class changes it.
 */
@Serializable
data class ProfileFeetStep(val id: String) : NavStep {
    /**
     * Overrides the data-class default only to use the shorter label "ProfileFeet".
     */
    override fun toString(): String = "ProfileFeet(id=$id)"
}
