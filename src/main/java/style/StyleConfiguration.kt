package style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** The host's look for a widget: font, background colour and whether a border is drawn. */
data class StyleConfiguration(
    val bodyFont: FontFamily? = null,
    val backgroundColor: Color? = null,
    val showBorder: Boolean = false,
)
