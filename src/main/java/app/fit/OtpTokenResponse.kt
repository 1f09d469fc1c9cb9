package app.fit

/**
 * Both tokens are required here, unlike the nullable OtpVerifyResponse.
 */
data class OtpTokenResponse(
    val accessToken: String,
    val refreshToken: String
)
