/*
 * A no-argument callback that clears both the isAnimating and isEditing flags on the view model.
 */
package evnotro

import valsarel.SizeFinderViewModel

internal class DismissLoginTakeoverFunctionRef(private val receiver: SizeFinderViewModel) :
        () -> Unit {
    override operator fun invoke() {
        this.receiver.isAnimating.value = false
        this.receiver.isEditing.value = false
    }
}
