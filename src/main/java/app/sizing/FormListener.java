package app.sizing;

import java.util.Map;

public interface FormListener {
    /**
     * Called with the triggering event and a map of form values.
     */
    void onValues(FinderAnalyticsEvent action, Map<String, Object> data);

    /** Reports an event with its attributes. */
    default void track(FinderAnalyticsEvent action, Map<String, Object> data) {
        onValues(action, data);
    }
}
