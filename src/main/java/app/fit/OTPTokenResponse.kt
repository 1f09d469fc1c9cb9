package app.fit

/**
 * Both tokens are required here, unlike the nullable OTPVerifyResponse.
 */
data class OTPTokenResponse(
    val accessToken: String,
    val refreshToken: String
)
