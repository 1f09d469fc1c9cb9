/*
 * Holds the minimum touch size; Button uses it as its fixed height.
 */
package evnotro.theme

import androidx.compose.ui.unit.dp

object TouchSizeTokens {
   // Minimum side of a tappable area, in density-independent pixels.
   val minTouchTarget = 48.dp
}
