package evnotro.compose.components;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

/** {@code rememberIsImeTargetVisible} in ImeVisibility.kt. */
public abstract class ImeVisibilityKt {
    public static final boolean rememberIsImeTargetVisible(Composer composer) {
        int i = 0;
        // Start and end use the same check, so every trace start is paired with an end.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -467012732,
                    i,
                    -1,
                    "com.telretra.widgets.evnotro.compose.components.rememberIsImeTargetVisible (ImeVisibility.kt:15)");
        }
        // Uses the IME animation target, so during an animation this reports where the keyboard
        // ends up rather than its current height. Any bottom inset above zero counts as visible.
        boolean z =
                WindowInsets_androidKt.getImeAnimationTarget(WindowInsets.Companion, composer, 6)
                        .getBottom((Density) composer.consume(CompositionLocalsKt.getLocalDensity()))
                        > 0;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return z;
    }
}
