/*
 * Returns the negation of the given flag, so true yields false.
 */
package valsarel

internal class ToggleFlagLambda {
    suspend operator fun invoke(flag: Boolean): Boolean = !flag
}
