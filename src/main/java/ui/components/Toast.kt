/*
 * Draws one toast row that the user can drag vertically and swipe down to dismiss. A remembered
 * Animatable holds the vertical offset in pixels. Drag events snap that offset, and the end of a
 * drag either calls the dismiss callback or animates the offset back to zero. The leading slot
 * shows an avatar when a letter is given, otherwise a tinted icon box when a painter is given,
 * otherwise nothing, and the message label always follows.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import evnotro.theme.ColorPalette
import evnotro.theme.SpacingTokens
import evnotro.theme.TypographyTokens

private val ToastShape = RoundedCornerShape(8.dp)
private val IconBackgroundShape = RoundedCornerShape(4.dp)
/**
 * This is the downward drag distance past which releasing the toast dismisses it, and it is
 * converted to pixels with the current density.
 */
private val DismissThreshold = 24.dp

@Composable
fun Toast(
    message: String,
    modifier: Modifier = Modifier,
    painter: Painter? = null,
    backgroundColor: Color = Color.Unspecified,
    type: Severity = Severity.Positive,
    avatarLetter: String? = null,
    avatarColor: Color? = null,
    onDismiss: () -> Unit = {},
) {
    // Positive values move the toast down, and the value survives recomposition, so a drag keeps
    // its position.
    val offset = remember { Animatable(0f) }
    val scope = rememberCoroutineScope()
    // The gesture block below outlives recompositions, so it reads the latest dismiss callback.
    val currentOnDismiss by rememberUpdatedState(onDismiss)
    // At density 2 this gives 48 px, so releasing at 60 px dismisses the toast and releasing at 40
    // px springs it back.
    val dismissThresholdPx = with(LocalDensity.current) { DismissThreshold.toPx() }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                horizontal = SpacingTokens.spacing16,
                vertical = SpacingTokens.spacing12,
            )
            .offset {
                // The lambda form reads the offset during layout, so changes move the row without
                // recomposing it, and the float is truncated toward zero.
                IntOffset(x = 0, y = offset.value.toInt())
            }
            .pointerInput(Unit) {
                // The Unit key means the detector is never restarted by recomposition, which is
                // why the callback is read through the updated state.
                detectVerticalDragGestures(
                    onVerticalDrag = { _, dragY ->
                        scope.launch {
                            // Only downward movement is capped, at 130 px, and upward drags keep
                            // subtracting with no lower bound.
                            offset.snapTo((offset.value + dragY).coerceAtMost(130f))
                        }
                    },
                    onDragEnd = {
                        scope.launch {
                            // The comparison is strict, so an offset exactly at the threshold
                            // springs back, and a dismissed toast keeps its offset rather than
                            // resetting it.
                            if (offset.value > dismissThresholdPx) {
                                currentOnDismiss()
                            } else {
                                offset.animateTo(0f)
                            }
                        }
                    },
                    onDragCancel = { scope.launch { offset.animateTo(0f) } },
                )
            }
            .shadow(
                elevation = 40.dp,
                shape = ToastShape,
                spotColor = ColorPalette.colorBlack.copy(alpha = 0.2f),
            )
            .background(
                color = ColorPalette.colorWhite,
                shape = ToastShape,
            )
            .padding(SpacingTokens.spacing12),
        horizontalArrangement = Arrangement.spacedBy(SpacingTokens.spacing12),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar takes priority when both an avatar letter and a painter are given.
        if (avatarLetter != null) {
            AvatarView(
                letter = avatarLetter,
                color = avatarColor,
                size = IconSizes.Size32,
            )
        } else if (painter != null) {
            // Unspecified is the default, and it becomes transparent so the icon box draws no
            // fill.
            val bgColor =
                if (backgroundColor != Color.Unspecified)
                    backgroundColor
                else Color.Transparent
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(color = bgColor, shape = IconBackgroundShape),
                contentAlignment = Alignment.Center,
            ) {
                // The tint depends only on type and applies only in the painter branch, so the
                // avatar branch ignores type.
                val tint = when (type) {
                    Severity.Positive -> ColorPalette.colorTeal
                    Severity.Negative -> ColorPalette.colorGold
                    Severity.Neural -> ColorPalette.colorSlate
                }
                Icon(
                    painter = painter,
                    contentDescription = null,
                    tint = tint,
                )
            }
        }
        Label(
            text = message,
            style = TypographyTokens.bodyLarge,
        )
    }
}
