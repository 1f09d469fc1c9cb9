/*
 * Copies each preference from the cached response into its field only while that field is still
 * empty, so text already entered is never overwritten.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.PreferencesResponse

/**
 * Prefills empty fields from the cached profile.
 */
internal fun PrefillFieldsLambda(
    profileState: State<PreferencesResponse?>,
    styleFieldState: MutableState<String>,
    fitFieldState: MutableState<String>,
    colorFieldState: MutableState<String>,
    materialFieldState: MutableState<String>,
    interestsFieldState: MutableState<String>
) {
    // With no cached response yet, every field keeps its current value, and a later call can fill
    // them.
    val profile = profileState.value ?: return
    // A null preference writes an empty string, so that field stays eligible for a later prefill.
    if (styleFieldState.value.isEmpty()) styleFieldState.value = profile.style ?: ""
    if (fitFieldState.value.isEmpty()) fitFieldState.value = profile.fit ?: ""
    if (colorFieldState.value.isEmpty()) colorFieldState.value = profile.color ?: ""
    if (materialFieldState.value.isEmpty()) materialFieldState.value = profile.material ?: ""
    if (interestsFieldState.value.isEmpty()) interestsFieldState.value = profile.interests ?: ""
}
