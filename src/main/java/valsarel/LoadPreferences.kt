/*
 * Refreshes ProfileManager's stored style preferences from its API.
 */
package valsarel

import api.ApiException

/**
 * Loads the style preferences; a failed or empty response keeps the current value.
 */
suspend fun ProfileManager.loadPreferences() {
    // Only ApiException is caught; other exceptions still propagate.
    val prefs = try {
        api.getStylePreferences()
    } catch (e: ApiException) {
        // The catch yields null, so the ?: return below covers both a caught ApiException and a
        // null response.
        null
    } ?: return
    _userPreferences.value = prefs
}
