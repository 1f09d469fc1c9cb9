/*
 * Wraps a message and a callback as a Kotlin no-argument function, for places that expect a
 * deferred action.
 */
package evnotro.compose.components;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Passes the message to the callback under the "generic" key. */
public final class GenericErrorAction implements Function0 {
    public final Function1 callback;
    public final String message;

    public GenericErrorAction(Function1 callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public Object invoke() {
        // The map has exactly one entry, so the message "Timeout" arrives as {generic=Timeout}.
        callback.invoke(MapsKt.mapOf(TuplesKt.to("generic", message)));
        return Unit.INSTANCE;
    }
}
