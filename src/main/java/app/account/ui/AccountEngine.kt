package app.account.ui

/**
 * The clock the account screens stamp their saves with.
 */
object AccountEngine {
    /** Wall-clock time in milliseconds since the epoch. */
    fun nowMs(): Long = System.currentTimeMillis()
}
