/*
 * Login-flow failures as singleton objects that views match on. EmailInvalid, InvalidGender,
 * InvalidDateOfBirth and MinimumAge also implement ProfileError, so profile checks can reuse them.
 */
package valsarel

/**
 * The errors of the login flow (email, code and create-account steps); the views give each its
 * message from the account translations' errors.
 */
sealed interface LoginError {
    /** The email does not match [emailPattern]. */
    data object EmailInvalid : LoginError, ProfileError
    /** The code is not four digits long. */
    data object VerifyInvalid : LoginError
    /** The server did not accept the code. */
    data object Verify : LoginError
    /** Too many codes asked for or tried (429). */
    data object ResendLimit : LoginError
    /** Too many wrong codes: the account is locked for a while (423). */
    data object AccountLocked : LoginError
    /**
     * submitProfile sets this when either the first or the last name is blank.
     */
    data object RequiredNames : LoginError
    data object InvalidGender : LoginError, ProfileError
    /**
     * submitProfile sets this when no birth date is picked, or when the age is negative or 100 or
     * more.
     */
    data object InvalidDateOfBirth : LoginError, ProfileError
    data object MinimumAge : LoginError, ProfileError
    /** Any other failure: the generic message. */
    data object ShowPopup : LoginError
}
