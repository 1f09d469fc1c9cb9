/*
 * Callback for size-finder analytics. track adds no behaviour of its own and forwards the event
 * and its map unchanged to onFinderEvent, the only method an implementer must provide.
 */
package app.sizing;

import java.util.Map;

public interface FinderEventListener {
    /**
     * Called with the triggering event and a map of form values.
     */
    void onFinderEvent(FinderAnalyticsEvent action, Map<String, Object> data);

    /** Reports an event with its attributes. */
    default void track(FinderAnalyticsEvent action, Map<String, Object> data) {
        onFinderEvent(action, data);
    }
}
