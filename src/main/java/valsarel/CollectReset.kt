package valsarel

/** Cancels the running recommendation whenever a reset is signalled. */
suspend fun SizeFinderViewModel.collectReset() {
    // Suspends until resetActive completes, so launch it in its own coroutine.
    resetActive.collect(CancelOnResetCollector(this))
}
