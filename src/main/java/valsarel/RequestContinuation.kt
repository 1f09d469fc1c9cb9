package valsarel

// Holds the state of a suspended setProfileName call.
internal class RequestContinuation(
    private val repo: ProfileManager,
) {
    var phone: String? = null
    var code: String? = null
    var result: Any? = null
    var state: Int = 0

    fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit and keeps the other bits of state.
        this.state = this.state or Int.MIN_VALUE
        // setProfileName is re-entered with null arguments.
        return repo.setProfileName(null, null, this)
    }
}
