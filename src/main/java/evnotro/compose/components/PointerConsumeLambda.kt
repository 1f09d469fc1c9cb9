package evnotro.compose.components

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

/**
 * Compose pointer input handler: consumes every change of every pointer
 * event in the initial pass, for as long as it runs.
 */
class PointerConsumeLambda {

	suspend fun AwaitPointerEventScope.invoke() {
		while (true) {
			// The Initial pass reaches this handler before its descendants, so they only see
			// consumed changes; the loop ends only on cancellation.
			val event = awaitPointerEvent(PointerEventPass.Initial)
			event.changes.forEach { it.consume() }
		}
	}

}
