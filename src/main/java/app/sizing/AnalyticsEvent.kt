/*
 * Names the account module's analytics events. Each action is the constant name split at capitals
 * and lower-cased with underscores, so AuthOtpVerifyFail sends auth_otp_verify_fail. Callers pass
 * the constant itself to the listener, not the string.
 */
package app.sizing

/**
 * The account module's events; [action] is the name the events
 * server receives.
 */
enum class AnalyticsEvent(val action: String) {
    Open("open"),
    AccountDetailsOpen("account_details_open"),
    AccountDetailsPageOpen("account_details_page_open"),
    AccountDetailsUpdate("account_details_update"),
    /**
     * The AuthOtp entries cover one-time-code sign-in; AuthOtpStart is recorded when the email
     * view enters composition.
     */
    AuthOtpStart("auth_otp_start"),
    AuthOtpResend("auth_otp_resend"),
    AuthOtpVerify("auth_otp_verify"),
    AuthOtpVerifyFail("auth_otp_verify_fail"),
    AuthOtpAccountLock("auth_otp_account_lock"),
    Login("login"),
    Signup("signup"),
    Logout("logout"),
    ProfileAdd("profile_add"),
    ProfileDelete("profile_delete"),
    ProfileEdit("profile_edit"),
    ProfileSwitch("profile_switch"),
    UserEdit("user_edit"),
    UserDelete("user_delete"),
    ManageSizeProfilesOpen("manage_size_profiles_open"),
    MeasurementsOpen("measurements_open"),
    MeasurementsPageOpen("measurements_page_open"),
    MeasurementsUpdate("measurements_update"),
}
