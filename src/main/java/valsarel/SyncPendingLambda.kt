package valsarel

/** Runs the pending sync action, if there is one. **/
class SyncPendingLambda(private val repository: ProfileManager) {
  suspend operator fun invoke() {
    // This does nothing when no event is pending. Exceptions thrown by the event reach the caller.
    repository.pendingEvent?.invoke()
  }
}
