package evnotro

import valsarel.EvnoTroViewModel2

internal class DismissLoginTakeoverFunctionRef(private val receiver: EvnoTroViewModel2) :
        () -> Unit {
    /**
     * Clears both flags; no callback or analytics event is sent.
     */
    override operator fun invoke() {
        this.receiver.isAnimating.value = false
        this.receiver.isEditing.value = false
    }
}
