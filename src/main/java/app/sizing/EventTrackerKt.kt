package app.sizing

/**
 * Reports a result with no attributes.
 */
fun ResultListener.track(event: AnalyticsEvent) {
    onResult(event, mapOf())
}
