/*
 * API error with the fixed message "Unauthorized" and no cause.
 */
package api;

public final class UnauthorizedException extends ApiException {
    public UnauthorizedException() {
        super("Unauthorized");
    }
}
