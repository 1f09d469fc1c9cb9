/*
 * Defines one corner radius and its rounded shape, shared by Button and SpacingTokens.cardCorner.
 */
package evnotro.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object ShapeTokens {
   val cornerRadius = 4.dp
   // The same 4 dp radius is applied to all four corners.
   val cornerShape = RoundedCornerShape(cornerRadius)
}
