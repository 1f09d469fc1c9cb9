package evnotro.compose.components;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Runs {@link PointerConsumeLambda} inside an awaitPointerEventScope. */
public final class PointerEventHandler implements PointerInputEventHandler {
    public static final PointerEventHandler instance = new PointerEventHandler();

    @Override
    public Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        Object awaitPointerEventScope =
                pointerInputScope.awaitPointerEventScope(new PointerConsumeLambda(null), continuation);
        // The COROUTINE_SUSPENDED marker must be returned unchanged so the caller can wait for
        // resumption. Any completed result is replaced by Unit.
        return awaitPointerEventScope == IntrinsicsKt.getCOROUTINE_SUSPENDED()
                ? awaitPointerEventScope
                : Unit.INSTANCE;
    }
}
