package evnotro.theme;

public abstract class ContentColors {
   public static int paletteOffset;
   public static final long contentPrimary;
   public static final long contentSecondary;
   public static final long contentTertiary;

   static {
      // All three copy ColorPalette values, so editing the palette changes these too.
      contentPrimary = ColorPalette.colorSlate;
      contentSecondary = ColorPalette.colorMint;
      contentTertiary = ColorPalette.colorPeach;
   }
}
