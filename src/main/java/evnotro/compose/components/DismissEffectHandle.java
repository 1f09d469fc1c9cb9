/*
 * Wraps a one-argument callback as a Compose disposable-effect result, so leaving composition or
 * changing the effect keys feeds it a boolean.
 */
package evnotro.compose.components;

import androidx.compose.runtime.DisposableEffectResult;

import kotlin.jvm.functions.Function1;

/** Invokes the callback with {@code false} when disposed. */
public final class DismissEffectHandle implements DisposableEffectResult {
    public final Function1 onDispose;

    public DismissEffectHandle(Function1 onDispose) {
        this.onDispose = onDispose;
    }

    @Override
    public void dispose() {
        this.onDispose.invoke(Boolean.FALSE);
    }
}
