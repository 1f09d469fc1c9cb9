package app.sizing

/**
 * Reports a result; with no attributes by default.
 */
fun ResultListener.track(event: AnalyticsEvent, attrs: Map<String, Any?> = mapOf()) {
    onResult(event, attrs)
}

/**
 * Reports a size-finder event; with no attributes by default.
 */
fun FormListener.track(event: AnalyticsEvent2, attrs: Map<String, Any?> = mapOf()) {
    onValues(event, attrs)
}
