package valsarel

/**
 * An action the profile manager holds to run later; SyncPendingLambda runs it.
 */
typealias PendingEvent = suspend () -> Unit
