package valsarel

/**
 * Saved state of a suspended call on [ProfileManager].
 */
class ProfileSourceResumeContinuation(
    val viewModel: ProfileManager
) {

    /**
     * All saved fields start null and the resume label starts at 0.
     */
    var savedState: Any? = null

    var savedContinuation: Any? = null

    var result: Any? = null

    var resumeLabel: Int = 0

}
