/*
 * Sets a node's selected semantics flag to the value fixed at construction, for use as a semantics
 * block.
 */
package evnotro.compose.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.selected

/** Applies the `selected` semantics property. */
internal class SelectedSemanticsSetter(private val selected: Boolean) :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.selected = selected
    }
}
