/*
 * Turns vertical drag gestures into changes of a shared Animatable offset that the caller owns.
 * Each drag event launches a snap in the given scope, clamped so that the offset never goes above
 * zero. When the drag ends, the handler either calls onDismiss or animates the offset back to
 * zero; a cancelled drag always animates back to zero.
 */
package ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VerticalDragHandler(
    private val offset: Animatable<Float, AnimationVector1D>,
    private val threshold: Float,
    private val onDismiss: () -> Unit,
    private val scope: CoroutineScope,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectVerticalDragGestures(
            onDragEnd = { settleOrDismiss(offset, threshold, onDismiss, scope) },
            onDragCancel = { animateOffsetToZero(scope, offset) },
            onVerticalDrag = { _, dragAmount -> onVerticalDrag(scope, offset, dragAmount) },
        )
    }

    companion object {
        // Dismisses once dragged upward past the threshold, otherwise springs back.
        private fun settleOrDismiss(
            offset: Animatable<Float, AnimationVector1D>,
            threshold: Float,
            onDismiss: () -> Unit,
            scope: CoroutineScope,
        ) {
            // The offset is negative when dragged upward, so it is negated before the comparison.
            // With a threshold of 100, an offset of -120 dismisses and an offset of -80 springs
            // back.
            if (-offset.value >= threshold) {
                onDismiss()
            } else {
                // The dismiss branch leaves the offset where it is; only this branch resets it.
                scope.launch { offset.animateTo(0f) }
            }
        }

        private fun animateOffsetToZero(
            scope: CoroutineScope,
            offset: Animatable<Float, AnimationVector1D>,
        ) {
            scope.launch { offset.animateTo(0f) }
        }

        // Only upward (negative) offsets are allowed.
        private fun onVerticalDrag(
            scope: CoroutineScope,
            offset: Animatable<Float, AnimationVector1D>,
            dragAmount: Float,
        ) {
            scope.launch {
                // The drag amount accumulates onto the current value and is then clamped. From
                // -30, a drag of -20 gives -50, while a drag of +80 gives 50, which is clamped to
                // 0.
                offset.snapTo((offset.value + dragAmount).coerceAtMost(0f))
            }
        }
    }
}
