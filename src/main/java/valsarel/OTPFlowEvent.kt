package valsarel

/**
 * The errors of the login flow (email, code and create-account steps); the views give each its
 * message from the account translations' errors.
 */
sealed interface OTPFlowEvent {
    /** The email does not match [emailPattern]. */
    data object EmailInvalid : OTPFlowEvent, ProfileError
    /** The code is not four digits long. */
    data object VerifyInvalid : OTPFlowEvent
    /** The server did not accept the code. */
    data object Verify : OTPFlowEvent
    /** Too many codes asked for or tried (429). */
    data object ResendLimit : OTPFlowEvent
    /** Too many wrong codes: the account is locked for a while (423). */
    data object AccountLocked : OTPFlowEvent
    data object RequiredNames : OTPFlowEvent
    data object InvalidGender : OTPFlowEvent, ProfileError
    data object InvalidDateOfBirth : OTPFlowEvent, ProfileError
    data object MinimumAge : OTPFlowEvent, ProfileError
    /** Any other failure: the generic message. */
    data object ShowPopup : OTPFlowEvent
}
