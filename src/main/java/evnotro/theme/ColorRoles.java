package evnotro.theme;

public abstract class ColorRoles {
   public static final long colorOnPrimary;
   public static final long colorOnSurface;

   static {
      // Reading the palette field also makes sure ColorPalette is initialized
      int paletteIndex = ColorPalette.paletteIndex;
      // Both roles copy palette values, so they follow ColorPalette's colorWhite and colorSlate.
      colorOnPrimary = ColorPalette.colorWhite;
      colorOnSurface = ColorPalette.colorSlate;
   }
}
