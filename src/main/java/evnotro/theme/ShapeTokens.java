package evnotro.theme;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public abstract class ShapeTokens {
   public static final float cornerRadius;
   public static final RoundedCornerShape cornerShape;

   static {
      cornerRadius = Dp.constructor_impl(4);
      // The same 4 dp radius is applied to all four corners.
      cornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(cornerRadius);
   }
}
