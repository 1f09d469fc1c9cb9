/*
 * Defines the app's text styling on one variable font file, offered at two weights. The font
 * family feeds both the Material typography's body style and the textStyle helper, which builds
 * ad-hoc styles from a size and a few flags.
 */
package evnotro.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.telretra.widgets.R

object AppTypography {

    /**
     * Both entries load the same file. The FontWeight tag selects an entry, and the variation
     * setting fixes its weight axis at 380 or 570.
     */
    val fontFamily = FontFamily(
        Font(resId = R.font.saans_variable, weight = FontWeight.Normal,
            variationSettings = FontVariation.Settings(FontVariation.weight(380))),
        Font(resId = R.font.saans_variable, weight = FontWeight.Medium,
            variationSettings = FontVariation.Settings(FontVariation.weight(570))),
    )

    val displayFontFamily: FontFamily = fontFamily

    val typography = Typography(
        bodyLarge = TextStyle(
            fontFamily = fontFamily,
            fontWeight = FontWeight(570),
            fontSize = 13.sp,
            lineHeight = 18.sp,
            letterSpacing = 0.26.sp,
            color = ColorRoles.colorOnSurface,
        ),
    )

    /**
     * Setting bold selects the Medium entry. lineHeight is size plus lineExtra, so 14 and 4f give
     * 18.sp; otherwise it is left Unspecified.
     */
    fun textStyle(
        size: Int,
        bold: Boolean = false,
        letterSpacing: Float = 0f,
        lineExtra: Float = 0f,
    ) = TextStyle(
        fontFamily = fontFamily,
        fontWeight = if (bold) FontWeight.Medium else FontWeight.Normal,
        fontSize = size.sp,
        letterSpacing = letterSpacing.sp,
        lineHeight = if (lineExtra > 0f) (size + lineExtra).sp else TextUnit.Unspecified,
    )
}
