/*
 * Each invocation of this singleton builds a fresh PointerConsumeLambda and runs it with the await
 * scope as receiver, so the handler itself holds no state.
 */
package evnotro.compose.components

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Runs [PointerConsumeLambda] inside an awaitPointerEventScope. */
object PointerEventHandler : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope { with(PointerConsumeLambda()) { invoke() } }
    }
}
