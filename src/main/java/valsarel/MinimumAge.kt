package valsarel

/**
 * Stateless profile error with no fields. All instances compare equal, so the constant hash code
 * stays consistent.
 */
typealias MinimumAge = LoginError.MinimumAge
