/*
 * Pointer input handler for the slider. For each gesture it builds a fresh SliderDragLambda from
 * its constructor arguments and runs it, so all gestures share the same dragJobRef, isDragging
 * state and callback.
 */
package evnotro.compose.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class SliderGestureHandler(
	private val density: Density,
	private val dragJobRef: Ref.ObjectRef<Job?>,
	private val onValueChange: (Int) -> Unit,
	private val coroutineScope: CoroutineScope,
	private val thumbSizeDp: Float,
	private val isDragging: MutableState<Boolean>
) : PointerInputEventHandler {

	override suspend fun PointerInputScope.invoke() {
		// awaitEachGesture restarts the block after every gesture completes, so the handler keeps
		// serving drags until the pointer input scope is cancelled.
		awaitEachGesture {
			with(SliderDragLambda(
				density = this@SliderGestureHandler.density,
				dragJob = dragJobRef,
				onValueChange = onValueChange,
				coroutineScope = coroutineScope,
				thumbSizeDp = thumbSizeDp,
				isDragging = isDragging
			)) { invoke() }
		}
	}

}
