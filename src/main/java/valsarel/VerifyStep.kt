/*
 * A stateless LoginStep object whose string form is "Verify".
 */
package valsarel

/**
 * Stateless verification state. Any two instances compare equal, matching the fixed hash code.
 */
data object VerifyStep : LoginStep {
    override fun toString(): String = "Verify"
}
