/*
 * Defines the app's colour constants and role aliases in one object. Theme objects and components
 * read its fields directly, and each alias holds the same Color value as the entry it names.
 */
package evnotro.theme

import androidx.compose.ui.graphics.Color

/**
 * As a Kotlin object it initializes once, on first access, in declaration order, so the role
 * aliases below must stay after the colours they copy.
 */
object ColorPalette {
   /**
    * Each argument is a packed 32-bit ARGB integer with alpha in the top byte; Compose's
    * Color(Long) converts it to its own long color encoding.
    */
   val colorBlack = Color(4278190080L)
   val colorWhite = Color(4294967295L)
   val colorSlate = Color(4280427042L)
   val colorTeal = Color(4278213595L)
   val colorSky = Color(4292274687L)
   val colorMint = Color(4285953654L)
   val colorAmber = Color(4289835441L)
   val colorCoral = Color(4292335575L)
   val colorRose = Color(4293980400L)
   val colorLilac = Color(4294440951L)
   val colorGold = Color(4294916912L)
   val colorPeach = Color(4292285717L)
   val colorIvory = Color(4294962155L)
   // Role names for the palette colors above: pages and surfaces are white, the primary (selected
   // borders, accents) is slate, idle borders coral, chevrons mint and error texts peach.
   val backgroundPage = colorWhite
   val colorSurface = colorWhite
   /**
    * colorPrimary is slate, the same value ContentColors.contentPrimary uses for text.
    */
   val colorPrimary = colorSlate
   val colorBorder = colorCoral
   val colorChevron = colorMint
   val colorError = colorPeach
   // A brighter red than peach, for filled selections that carry white text.
   val colorRed = Color(4294914867L)
   /**
    * The only non-final field here; ColorRoles reads it so this class initializes first, though
    * reading any of these static fields does the same.
    */
   var paletteIndex: Int = 0
}
