package app.sizing

/**
 * Reports an account event with no attributes by passing an empty map.
 */
fun AccountEventListener.track(event: AnalyticsEvent) {
    onAccountEvent(event, mapOf())
}
