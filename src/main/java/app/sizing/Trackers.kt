package app.sizing

/**
 * The size finder's event sink: an [EventTracker], or a no-op when analytics is off.
 */
fun interface EvnoTroTracker : FinderEventListener

/**
 * The account module's event sink: an [EventTracker], or a no-op when analytics is off.
 */
fun interface AccountTracker : AccountEventListener
