/*
 * Names the content colours drawn on primary fills and on surfaces.
 */
package evnotro.theme

object ColorRoles {
   // Both roles copy palette values, so they follow ColorPalette's colorWhite and colorSlate.
   val colorOnPrimary = ColorPalette.colorWhite
   val colorOnSurface = ColorPalette.colorSlate
}
