/*
 * Pairs each avatar diameter with a style from TypographyTokens, so the letter grows with the
 * circle; entry names give the diameter in dp.
 */
package ui.components

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import evnotro.theme.TypographyTokens

/**
 * Avatar sizes: the circle's diameter and the style of the letter drawn in it.
 */
enum class IconSizes(val diameter: Dp, val textStyle: TextStyle) {
    Size28(28.dp, TypographyTokens.labelSmall),
    Size32(32.dp, TypographyTokens.labelMedium),
    Size40(40.dp, TypographyTokens.titleMedium),
    Size56(56.dp, TypographyTokens.headlineSmall),
    Size88(88.dp, TypographyTokens.headlineLarge),
}
