package compose.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/** Sets the measure policy and composition locals on the node and returns the key-hash setter. */
public abstract class ComposeNodeHelper {
    /**
     * Two composers are passed: the measure policy is set through the first and the locals through
     * the second. The caller must apply the returned key-hash setter itself.
     */
    public static Function2 applyNodeSettings(
            ComposeUiNode.Companion companion,
            Composer composer,
            MeasurePolicy measurePolicy,
            Composer composer2,
            CompositionLocalMap compositionLocalMap) {
        Updater.set_impl(composer, measurePolicy, companion.getSetMeasurePolicy());
        Updater.set_impl(composer2, compositionLocalMap, companion.getSetResolvedCompositionLocals());
        return companion.getSetCompositeKeyHash();
    }
}
