/*
 * Carries restoreSession's intermediate values across suspensions. invokeSuspend stores the value
 * it is resumed with and re-enters restoreSession with this object.
 */
package valsarel

// Holds the state of a suspended restoreSession call.
internal class RestoreSessionContinuation(
    private val owner: SizeFinderViewModel,
) {
    /**
     * This class only stores these fields; restoreSession fills and reads them.
     */
    var profiles: Any? = null
    var profile: Any? = null
    var name: Any? = null
    var cursor: Any? = null
    var items: Any? = null
    var result: Any? = null
    var state: Int = 0

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit and keeps the other bits of state.
        this.state = this.state or Int.MIN_VALUE
        // restoreSession gets null arguments and reads its state from this object's fields.
        return SizeFinderViewModel.restoreSession(owner, null, null, this)
    }
}
