/*
 * Carries access, refresh and registration tokens, any of which may be null.
 */
package app.fit

data class OtpVerifyResponse(
    val accessToken: String?,
    val refreshToken: String?,
    val registrationToken: String?
)
