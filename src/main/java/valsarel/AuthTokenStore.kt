/*
 * Keeps the access and refresh tokens as one pair that is replaced whole on save or clear.
 */
package valsarel

import api.TokenPair
import api.TokenStore

/**
 * Thread-safe [TokenStore] that starts out with an access token only.
 */
class AuthTokenStore(initialAccessToken: String) : TokenStore {

  /**
   * Each write swaps the whole pair in one assignment, so each getter reads a complete pair.
   */
  @Volatile private var state: TokenPair = TokenPair(accessToken=initialAccessToken, refreshToken=null)

  override fun getAccessToken(): String? = state.accessToken

  override fun getRefreshToken(): String? = state.refreshToken

  override fun saveTokens(access: String, refresh: String) {
    state = TokenPair(accessToken=access, refreshToken=refresh)
  }

  override fun clearTokens() {
    state = TokenPair.EMPTY
  }
}
