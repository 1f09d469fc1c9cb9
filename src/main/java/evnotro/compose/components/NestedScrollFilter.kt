/*
 * Sits between a scrolling child and its ancestors. After the child has scrolled or flung, the
 * negative y it returns counts as consumed, so ancestors receive none of that upward leftover,
 * while positive y and all x pass on.
 */
package evnotro.compose.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

/** Consumes any leftover upward (negative y) scroll and fling. */
class NestedScrollFilter : NestedScrollConnection {

    override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
        // Only a negative leftover y is consumed, and x is reported as 0.
        if (available.y < 0.0f) {
            val y = available.y
            // Puts x = 0 and keeps y, e.g. available (5, -12) returns (0, -12).
            return Offset(0.0f, y)
        }
        return Offset.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // Flings follow the same rule: only a negative y velocity is consumed, and x is 0.
        return if (available.y < 0.0f) Velocity(0.0f, available.y) else Velocity.Zero
    }

    companion object {
        /**
         * One shared instance is enough, because the class holds no state.
         */
        val instance = NestedScrollFilter()
    }
}
