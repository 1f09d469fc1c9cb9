/*
 * Collects dp spacing steps in one object. The numbered steps are named by their value, and the
 * named aliases point at them, so changing a numbered step carries into its alias.
 */
package evnotro.theme

import androidx.compose.ui.unit.dp

object SpacingTokens {
   // Values are in dp: steps rise by 4 up to 16, by 8 up to 32, then by 16 up to 64.
   val spacing4 = 4.dp
   val spacing8 = 8.dp
   val spacing12 = 12.dp
   val spacing16 = 16.dp
   val spacing24 = 24.dp
   val spacing32 = 32.dp
   val spacing48 = 48.dp
   val spacing64 = 64.dp
   // Finer steps, also in dp: 1, 2, 3 and 6 for borders and tight grids, 20 between 16 and 24.
   val spacing1 = 1.dp
   val spacing2 = 2.dp
   val spacing3 = 3.dp
   val spacing6 = 6.dp
   val spacing20 = 20.dp
   // Named steps: the same values as the numbered ones, for page padding and section gaps.
   val small = spacing8
   val medium = spacing16
   val large = spacing24
   val sectionSpacing = spacing32
   /**
    * Reads ShapeTokens, so it follows any change to cornerRadius.
    */
   val cardCorner = ShapeTokens.cornerRadius
}
