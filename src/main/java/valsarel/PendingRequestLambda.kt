/*
 * Invokes the profile manager's pending event once, if one is set.
 */
package valsarel

internal class PendingRequestLambda(
    private val repo: ProfileManager,
) {
    suspend operator fun invoke() {
        repo.pendingEvent?.let { event ->
            event()
        }
    }
}
