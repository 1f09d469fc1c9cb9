/*
 * Holds an access token and a refresh token, either of which may be null.
 */
package api

internal data class TokenPair(val accessToken: String?, val refreshToken: String?) {
    companion object {
        /**
         * Shared instance for when no token of either kind is held.
         */
        val EMPTY = TokenPair(null, null)
    }
}
