/*
 * Builds every text style once, when the object is first used, through AppTypography.textStyle.
 * Each call passes a size, a boolean that heading, title and label styles set, letter spacing and
 * extra line height. Button, IconSizes and Label callers read these shared instances.
 */
package evnotro.theme

import androidx.compose.ui.text.TextStyle

object TypographyTokens {
   // Heading and title styles pass a lineExtra of one tenth the size: 40 gives 4.0, 28 gives
   // 2.8, 16 gives 1.6.
   val headlineLarge: TextStyle = AppTypography.textStyle(40, true, lineExtra = 4.0f)
   val headlineMedium: TextStyle = AppTypography.textStyle(28, true, lineExtra = 2.8f)
   val headlineSmall: TextStyle = AppTypography.textStyle(24, true, lineExtra = 2.4f)
   val titleLarge: TextStyle = AppTypography.textStyle(20, true, lineExtra = 2.0f)
   val titleMedium: TextStyle = AppTypography.textStyle(16, true, lineExtra = 1.6f)
   // These body styles pass size times 0.3 as lineExtra: 12 gives 3.6, 14 gives 4.2, 16 gives 4.8.
   val bodySmall: TextStyle = AppTypography.textStyle(12, letterSpacing = 0.24f, lineExtra = 3.6f)
   /**
    * Letter spacing is a hundredth of the size for 14 and 16 (0.14, 0.16), while the 12-size
    * styles use 0.24.
    */
   val bodyMedium: TextStyle = AppTypography.textStyle(14, letterSpacing = 0.14f, lineExtra = 4.2f)
   // Repeats bodyMedium's numbers in bold; labelLarge does the same for bodyLarge.
   val titleSmall: TextStyle = AppTypography.textStyle(14, true, 0.14f, 4.2f)
   val bodyLarge: TextStyle = AppTypography.textStyle(16, letterSpacing = 0.16f, lineExtra = 4.8f)
   val labelLarge: TextStyle = AppTypography.textStyle(16, true, 0.16f, 4.8f)
   // From here lineExtra is 0; styles differ only by size, weight and spacing.
   val labelMedium: TextStyle = AppTypography.textStyle(14, true)
   /**
    * Only the size is given, so every other setting comes from textStyle's defaults.
    */
   val bodyLargeTall: TextStyle = AppTypography.textStyle(16)
   val labelSmall: TextStyle = AppTypography.textStyle(12, true, 0.24f)
   val bodyMediumAlt: TextStyle = AppTypography.textStyle(14, letterSpacing = 0.14f)
   val labelMediumAlt: TextStyle = AppTypography.textStyle(14, true, 0.14f)
   val bodyLargeAlt: TextStyle = AppTypography.textStyle(16, letterSpacing = 0.16f)
   val labelLargeAlt: TextStyle = AppTypography.textStyle(16, true, 0.16f)
   /**
    * 0.96 is four times the 0.24 of the other 12-size styles.
    */
   val captionWide: TextStyle = AppTypography.textStyle(12, letterSpacing = 0.96f)
   // Small regular text, e.g. white on the slider's tooltip bubble.
   val tooltipText: TextStyle = AppTypography.textStyle(12, letterSpacing = 0.24f)
}
