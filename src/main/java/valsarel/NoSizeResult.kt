package valsarel

import app.fit.NoSizeReason

/**
 * Result when size calculation fails.
 */
data class NoSizeResult(val reason: NoSizeReason) : SizeResult {
    /**
     * Shorter label than the data-class default. It embeds the reason's own toString.
     */
    override fun toString(): String = "NoSize(reason=$reason)"
}
