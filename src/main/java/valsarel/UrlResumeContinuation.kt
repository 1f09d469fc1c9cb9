package valsarel

/**
 * Saved state of a suspended call on [ProfileManager].
 */
class UrlResumeContinuation(
    val viewModel: ProfileManager
) {

    /**
     * The only typed saved field; all fields start null, label at 0.
     */
    var savedKey: String? = null

    var savedState: Any? = null

    var savedContinuation: Any? = null

    var result: Any? = null

    var resumeLabel: Int = 0

}
