package valsarel

/** Cancels the running recommendation whenever a reset is signalled. */
suspend fun EvnoTroViewModel2.collectReset() {
    // Suspends until resetActive completes, so launch it in its own coroutine.
    resetActive.collect(CancelOnResetCollector(this))
}
