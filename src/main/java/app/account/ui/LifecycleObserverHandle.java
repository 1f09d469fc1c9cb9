/*
 * Pairs a lifecycle owner with its observer so that a Compose disposable effect can detach the
 * observer when it is disposed.
 */
package app.account.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Removes the observer from the owner's lifecycle when disposed. */
public final class LifecycleObserverHandle implements DisposableEffectResult {
    public final LifecycleEventObserver observer;
    public final LifecycleOwner owner;

    public LifecycleObserverHandle(LifecycleOwner owner, LifecycleEventObserver observer) {
        this.owner = owner;
        this.observer = observer;
    }

    @Override
    public void dispose() {
        // Removal targets the owner passed at construction, so the observer should have been
        // registered on that owner's lifecycle.
        this.owner.getLifecycle().removeObserver(this.observer);
    }
}
