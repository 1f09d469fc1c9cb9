/*
 * Immutable record of one tracked action with optional client and session identifiers.
 */
package app.sizing

data class TrackerEvent(
    val action: String,
    val subject: String,
    val clientId: String?,
    val sessionToken: String?,
    val attrs: Map<String, Any?>,
    val timestamp: String,
)
