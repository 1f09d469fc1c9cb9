package valsarel

/**
 * Stateless profile error. Every instance equals every other, which matches the fixed hash code.
 */
typealias GenderRequired = LoginError.InvalidGender
