/*
 * Handles one gesture on a 0–100 slider. On the first down it sets isDragging and cancels any
 * pending job in the shared dragJob ref. It then maps the down and each drag move to a value
 * passed to onValueChange. When the drag ends, it stores a new coroutine running HideAfterDelay in
 * dragJob, so the next gesture can cancel it.
 */
package evnotro.compose.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SliderDragLambda(
	private val density: Density,
	private val dragJob: Ref.ObjectRef<Job?>,
	private val onValueChange: (Int) -> Unit,
	private val coroutineScope: CoroutineScope,
	private val thumbSizeDp: Float,
	private val isDragging: MutableState<Boolean>
) {

	suspend fun AwaitPointerEventScope.invoke() {
		val thumbSizePx = with(this@SliderDragLambda.density) { thumbSizeDp.dp.toPx() }

		// requireUnconsumed = false lets a press that was already consumed elsewhere still start a
		// drag.
		val down = awaitFirstDown(requireUnconsumed = false)
		isDragging.value = true
		dragJob.element?.cancel()

		fun reportDragFraction(change: PointerInputChange) {
			val x = change.position.x
			// Track length excludes the thumb and is at least 1px, so the division never hits
			// zero. For example, width 220, thumb 20 and x 110 give clampedX 100 of 200, a
			// fraction of 0.5 and a value of 50.
			val width = size.width - thumbSizePx
			val effectiveWidth = width.coerceAtLeast(1f)
			val clampedX = (x - thumbSizePx / 2f).coerceIn(0f, effectiveWidth)
			val fraction = clampedX / effectiveWidth
			val newValue = (fraction * 100).roundToInt().coerceIn(0, 100)
			onValueChange(newValue)
			change.consume()
		}

		reportDragFraction(down)

		drag(down.id) { change ->
			reportDragFraction(change)
		}

		dragJob.element = coroutineScope.launch { HideAfterDelay(isDragging)() }
	}

}
