package evnotro.theme;

import androidx.compose.ui.unit.Dp;

public abstract class TouchSizeTokens {
   public static final float minTouchTarget;

   static {
      // Minimum side of a tappable area, in density-independent pixels.
      minTouchTarget = Dp.constructor_impl(48);
   }
}
