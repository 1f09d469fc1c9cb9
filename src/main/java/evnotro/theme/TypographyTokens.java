package evnotro.theme;

import androidx.compose.ui.text.TextStyle;

public abstract class TypographyTokens {
   public static final TextStyle bodyLarge;
   public static final TextStyle bodyLargeAlt;
   public static final TextStyle bodyLargeTall;
   public static final TextStyle bodyMedium;
   public static final TextStyle bodyMediumAlt;
   public static final TextStyle bodySmall;
   public static final TextStyle captionWide;
   public static final TextStyle headlineLarge;
   public static final TextStyle headlineMedium;
   public static final TextStyle headlineSmall;
   public static final TextStyle labelLarge;
   public static final TextStyle labelLargeAlt;
   public static final TextStyle labelMedium;
   public static final TextStyle labelMediumAlt;
   public static final TextStyle labelSmall;
   public static final TextStyle titleLarge;
   public static final TextStyle titleMedium;
   public static final TextStyle titleSmall;

   static {
      AppTypography.textStyleWithDefaults(96, false, -0.4F, 0.0F, 10);
      AppTypography.textStyleWithDefaults(56, true, 0.0F, 5.6F, 4);
      // Heading and title styles pass a fourth argument of one tenth the size: 40 gives 4.0, 28
      // gives 2.8, 16 gives 1.6.
      headlineLarge = AppTypography.textStyleWithDefaults(40, true, 0.0F, 4.0F, 4);
      AppTypography.textStyleWithDefaults(32, true, 0.0F, 3.2F, 4);
      headlineMedium = AppTypography.textStyleWithDefaults(28, true, 0.0F, 2.8F, 4);
      headlineSmall = AppTypography.textStyleWithDefaults(24, true, 0.0F, 2.4F, 4);
      titleLarge = AppTypography.textStyleWithDefaults(20, true, 0.0F, 2.0F, 4);
      titleMedium = AppTypography.textStyleWithDefaults(16, true, 0.0F, 1.6F, 4);
      AppTypography.textStyleWithDefaults(16, false, 0.36F, 5.4F, 2);
      // These body styles pass size times 0.3 as the fourth argument: 12 gives 3.6, 14 gives 4.2,
      // 16 gives 4.8.
      bodySmall = AppTypography.textStyleWithDefaults(12, false, 0.24F, 3.6F, 2);
      bodyMedium = AppTypography.textStyleWithDefaults(14, false, 0.14F, 4.2F, 2);
      // Repeats bodyMedium's numbers with the flag true, built through textStyle rather than
      // textStyleWithDefaults; labelLarge does the same for bodyLarge.
      titleSmall = AppTypography.textStyle(14, true, 0.14F, 4.2F);
      bodyLarge = AppTypography.textStyleWithDefaults(16, false, 0.16F, 4.8F, 2);
      labelLarge = AppTypography.textStyle(16, true, 0.16F, 4.8F);
      // From here the fourth argument is 0.0F; styles differ only by size, flag, spacing and the
      // last argument.
      labelMedium = AppTypography.textStyleWithDefaults(14, true, 0.0F, 0.0F, 12);
      bodyLargeTall = AppTypography.textStyleWithDefaults(16, false, 0.0F, 0.0F, 14);
      AppTypography.textStyleWithDefaults(16, true, 0.2F, 0.0F, 8);
      AppTypography.textStyleWithDefaults(12, false, 0.24F, 0.0F, 10);
      labelSmall = AppTypography.textStyleWithDefaults(12, true, 0.24F, 0.0F, 8);
      bodyMediumAlt = AppTypography.textStyleWithDefaults(14, false, 0.14F, 0.0F, 10);
      labelMediumAlt = AppTypography.textStyleWithDefaults(14, true, 0.14F, 0.0F, 8);
      bodyLargeAlt = AppTypography.textStyleWithDefaults(16, false, 0.16F, 0.0F, 10);
      labelLargeAlt = AppTypography.textStyleWithDefaults(16, true, 0.16F, 0.0F, 8);
      captionWide = AppTypography.textStyleWithDefaults(12, false, 0.96F, 0.0F, 8);
   }
}
