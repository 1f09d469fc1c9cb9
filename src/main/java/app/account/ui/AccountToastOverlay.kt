/*
 * Shows the view model's active toast as a top-centered banner that slides and fades in and out.
 * The stateful wrapper collects the message with lifecycle awareness and passes a dismissal
 * callback that clears it. The content composable drives visibility from whether a message is
 * present. It also remembers the last message, so the exit animation still has something to draw
 * after the toast becomes null.
 */
package app.account.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import evnotro.theme.SpacingTokens
import ui.components.Toast
import ui.components.ToastMessage

/**
 * This default top padding is spacing48, while the content composable defaults to spacing64, so
 * calling either directly gives different offsets.
 */
@Composable
fun AccountToastOverlay(
    modifier: Modifier = Modifier,
    accountVM: valsarel.ProfileManager,
    topPadding: Dp = SpacingTokens.spacing48,
) {
    val toast by accountVM.activeMessage.collectAsStateWithLifecycle()
    AccountToastOverlayContent(
        modifier = modifier,
        toast = toast,
        topPadding = topPadding,
        onDismiss = { accountVM.clearMessage() }
    )
}

@Composable
fun AccountToastOverlayContent(
    modifier: Modifier = Modifier,
    toast: ToastMessage?,
    topPadding: Dp = SpacingTokens.spacing64,
    onDismiss: () -> Unit = {}
) {
    // Starts hidden, so a toast present on first composition animates in rather than appearing at
    // once.
    val visibleState = remember { MutableTransitionState(false) }
    visibleState.targetState = toast != null
    // Keeps the last shown toast so it stays visible while the exit animation runs
    val currentToast = remember { mutableStateOf<ToastMessage?>(null) }
    if (toast != null) {
        currentToast.value = toast
    }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        AnimatedVisibility(
            visibleState = visibleState,
            enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
        ) {
            // Guard for when no message has been stored yet; the animated content then draws
            // nothing.
            val currentValue = currentToast.value ?: return@AnimatedVisibility
            Toast(
                message = currentValue.text,
                modifier = Modifier.padding(top = topPadding),
                painter = currentValue.icon?.let { painterResource(it) },
                backgroundColor = currentValue.iconBackground
                    ?: androidx.compose.ui.graphics.Color.Unspecified,
                type = currentValue.type,
                avatarLetter = currentValue.avatarLetter,
                avatarColor = currentValue.avatarColor,
                onDismiss = onDismiss,
            )
        }
    }
}
