package app.sizing;

import java.util.Map;

public interface ResultListener {
    /**
     * Receives the event that produced a result, together with the result map.
     */
    void onResult(AnalyticsEvent action, Map<String, Object> result);

    /** Reports an event with its attributes. */
    default void track(AnalyticsEvent action, Map<String, Object> result) {
        onResult(action, result);
    }
}
