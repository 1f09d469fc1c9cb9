/*
 * Contract for reading, saving and clearing paired access and refresh tokens.
 */
package api;

public interface TokenStore {
    String getAccessToken();
    String getRefreshToken();
    void saveTokens(String accessToken, String refreshToken);
    void clearTokens();
}
