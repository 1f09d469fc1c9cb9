/*
 * Supplies text and icon colours in three levels of emphasis, taken from ColorPalette.
 */
package evnotro.theme

object ContentColors {
   var paletteOffset: Int = 0

   // All three copy ColorPalette values, so editing the palette changes these too.
   val contentPrimary = ColorPalette.colorSlate
   val contentSecondary = ColorPalette.colorMint
   val contentTertiary = ColorPalette.colorPeach
}
