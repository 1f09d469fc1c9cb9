/*
 * Callback for account analytics. track is a default method that forwards its arguments unchanged
 * to onAccountEvent, so implementations need only that one method.
 */
package app.sizing;

import java.util.Map;

public interface AccountEventListener {
    /**
     * Receives the event that produced a result, together with the result map.
     */
    void onAccountEvent(AnalyticsEvent action, Map<String, Object> result);

    /** Reports an event with its attributes. */
    default void track(AnalyticsEvent action, Map<String, Object> result) {
        onAccountEvent(action, result);
    }
}
