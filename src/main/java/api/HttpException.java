/*
 * API error that keeps the HTTP status code alongside the message.
 */
package api;

public final class HttpException extends ApiException {
    public final int statusCode;

    public HttpException(int statusCode, String body) {
        // A null body gives a message like "HTTP 500: <empty>".
        super(new StringBuilder("HTTP ").append(statusCode).append(": ").append(body != null ? body : "<empty>").toString());
        this.statusCode = statusCode;
    }
}
