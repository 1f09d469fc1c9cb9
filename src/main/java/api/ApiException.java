/*
 * Abstract checked exception base for API errors, optionally wrapping a cause.
 */
package api;

public abstract class ApiException extends Exception {
    public ApiException(String message) {
        super(message, null);
    }

    public ApiException(String message, Exception exception) {
        super(message, exception);
    }
}
