package evnotro.theme;

import androidx.compose.ui.unit.Dp;

public abstract class SpacingTokens {
   public static final float spacing4;
   public static final float spacing8;
   public static final float spacing12;
   public static final float spacing16;
   public static final float spacing24;
   public static final float spacing32;
   public static final float spacing48;
   public static final float spacing64;

   static {
      // Values are in dp: steps rise by 4 up to 16, by 8 up to 32, then by 16 up to 64.
      spacing4 = Dp.constructor_impl(4);
      spacing8 = Dp.constructor_impl(8);
      spacing12 = Dp.constructor_impl(12);
      spacing16 = Dp.constructor_impl(16);
      spacing24 = Dp.constructor_impl(24);
      spacing32 = Dp.constructor_impl(32);
      spacing48 = Dp.constructor_impl(48);
      spacing64 = Dp.constructor_impl(64);
      Dp.constructor_impl(80);
   }
}
