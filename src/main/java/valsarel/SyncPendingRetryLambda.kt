package valsarel

/** Runs the pending sync action, if there is one. **/
class SyncPendingRetryLambda(private val repository: ProfileManager) {
  suspend operator fun invoke() {
    // Same body as SyncPendingLambda. A null pendingEvent makes this a no-op.
    repository.pendingEvent?.invoke()
  }
}
