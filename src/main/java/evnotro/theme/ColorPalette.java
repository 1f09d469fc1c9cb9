package evnotro.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class ColorPalette {
   /**
    * Each argument is a packed 32-bit ARGB integer with alpha in the top byte; Compose's
    * Color(Long) converts it to its own long color encoding.
    */
   public static final long colorBlack = ColorKt.Color(4278190080L);
   public static final long colorWhite = ColorKt.Color(4294967295L);
   public static final long colorSlate = ColorKt.Color(4280427042L);
   public static final long colorTeal = ColorKt.Color(4278213595L);
   public static final long colorSky;
   public static final long colorMint;
   public static final long colorAmber;
   public static final long colorCoral;
   public static final long colorRose;
   public static final long colorLilac;
   public static final long colorGold;
   public static final long colorPeach;
   public static final long colorIvory;
   /**
    * The only non-final field here; ColorRoles reads it so this class initializes first, though
    * reading any of these static fields does the same.
    */
   public static int paletteIndex;

   static {
      ColorKt.Color(4282224383L);
      ColorKt.Color(4288268799L);
      colorSky = ColorKt.Color(4292274687L);
      ColorKt.Color(4294310655L);
      ColorKt.Color(4278203776L);
      colorMint = ColorKt.Color(4285953654L);
      colorAmber = ColorKt.Color(4289835441L);
      colorCoral = ColorKt.Color(4292335575L);
      colorRose = ColorKt.Color(4293980400L);
      colorLilac = ColorKt.Color(4294440951L);
      colorGold = ColorKt.Color(4294916912L);
      colorPeach = ColorKt.Color(4292285717L);
      colorIvory = ColorKt.Color(4294962155L);
      ColorKt.Color(4282438019L);
      ColorKt.Color(4278224189L);
      ColorKt.Color(4293720812L);
      ColorKt.Color(4294914867L);
      ColorKt.Color(4294935910L);
      ColorKt.Color(4294946713L);
      ColorKt.Color(4294956758L);
      ColorKt.Color(4294965237L);
      ColorKt.Color(4293286443L);
   }
}
