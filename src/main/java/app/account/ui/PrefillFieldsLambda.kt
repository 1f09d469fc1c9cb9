package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.fit.PreferencesResponse

/**
 * Prefills empty fields from the cached profile.
 */
internal fun PrefillFieldsLambda(
    profileState: State<PreferencesResponse?>,
    firstFieldState: MutableState<String>,
    secondFieldState: MutableState<String>,
    thirdFieldState: MutableState<String>,
    fourthFieldState: MutableState<String>,
    fifthFieldState: MutableState<String>
) {
    // With no cached profile, nothing changes. Otherwise only empty fields are filled, so user
    // input is never overwritten. A null value leaves the field as an empty string.
    val profile = profileState.value ?: return
    if (firstFieldState.value.isEmpty()) firstFieldState.value = profile.style ?: ""
    if (secondFieldState.value.isEmpty()) secondFieldState.value = profile.fit ?: ""
    if (thirdFieldState.value.isEmpty()) thirdFieldState.value = profile.color ?: ""
    if (fourthFieldState.value.isEmpty()) fourthFieldState.value = profile.material ?: ""
    if (fifthFieldState.value.isEmpty()) fifthFieldState.value = profile.interests ?: ""
}
