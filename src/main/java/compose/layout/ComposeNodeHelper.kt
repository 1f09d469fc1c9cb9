/*
 * Performs the setup part of a layout node's emission. It writes the measure policy and the
 * resolved composition locals onto the ComposeUiNode through Compose's Updater. It then returns
 * the composite-key-hash setter for the caller to apply. The file-level suppressions let it
 * reference Compose UI node members that would otherwise not be visible here.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package compose.layout

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

/** Sets the measure policy and composition locals on the node and returns the key-hash setter. */
object ComposeNodeHelper {
    /**
     * Two composers are passed: the measure policy is set through the first and the locals through
     * the second. The caller must apply the returned key-hash setter itself.
     */
    fun applyNodeSettings(
            companion: ComposeUiNode.Companion,
            composer: Composer,
            measurePolicy: MeasurePolicy,
            localsComposer: Composer,
            compositionLocalMap: CompositionLocalMap): ComposeUiNode.(Int) -> Unit {
        Updater<ComposeUiNode>(composer).set(measurePolicy, companion.SetMeasurePolicy)
        Updater<ComposeUiNode>(localsComposer).set(compositionLocalMap, companion.SetResolvedCompositionLocals)
        return companion.SetCompositeKeyHash
    }
}
