package valsarel

/**
 * Stateless profile error held as INSTANCE; equality is by type, so all EmailInvalid objects are
 * equal.
 */
typealias EmailInvalid = LoginError.EmailInvalid
