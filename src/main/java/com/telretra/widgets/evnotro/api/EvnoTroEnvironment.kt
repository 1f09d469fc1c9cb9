/*
 * Maps each deployment to the base addresses of the three backends. Production is the only entry,
 * so it is the only environment that can be chosen.
 */
package com.telretra.widgets.evnotro.api

/**
 * The backends the library talks to: the size-finder API, the consumer and auth API, and the
 * events server.
 */
enum class EvnoTroEnvironment(
    val apiBaseUrl: String,
    val cgwBaseUrl: String,
    val eventsBaseUrl: String,
) {
    Production(
        apiBaseUrl = "https://api.acme.example",
        cgwBaseUrl = "https://cgw.acme.example",
        eventsBaseUrl = "https://events.acme.example",
    ),
}
