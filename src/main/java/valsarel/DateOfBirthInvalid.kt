package valsarel

/**
 * Stateless profile error held as INSTANCE; any two DateOfBirthInvalid objects are equal and share
 * one fixed hash code.
 */
typealias DateOfBirthInvalid = LoginError.InvalidDateOfBirth
