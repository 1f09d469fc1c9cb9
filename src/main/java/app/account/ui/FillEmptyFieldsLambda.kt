/*
 * Builds a coroutine block that copies each source value into its paired target only while that
 * target is still empty, so targets that already hold text are left alone.
 */
package app.account.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

private fun FillEmptyFieldsLambda(
    firstTarget: MutableState<String>,
    firstSource: State<String?>,
    secondTarget: MutableState<String>,
    secondSource: State<String?>,
): suspend CoroutineScope.() -> Unit =
    {
        if (firstTarget.value.isEmpty()) firstSource.value?.let { firstTarget.value = it }
        if (secondTarget.value.isEmpty()) secondSource.value?.let { secondTarget.value = it }
    }
