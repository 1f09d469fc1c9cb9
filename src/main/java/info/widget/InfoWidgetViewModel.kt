package info.widget

import android.content.Context
import android.content.res.Resources
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import app.token.LocaleResources
import com.telretra.widgets.R
import evnotro.theme.AppTypography
import style.StyleConfiguration

data class InfoWidgetViewModel(
    private val context: Context,
    val locale: String,
    val name: String? = null,
    val styleConfiguration: StyleConfiguration,
) {
    /**
     * Computed once per instance. It is declared in the class body, so it is left out of the data
     * class's equals, hashCode and copy. When it is null, every string falls back to
     * stringResource.
     */
    val resources: Resources? = LocaleResources.forLocale(context, locale)

    val showBorder: Boolean = styleConfiguration.showBorder

    @Composable
    fun StyledTitle() {
        val title = resources?.getString(R.string.info_widget_title) ?: stringResource(R.string.info_widget_title)
        val titleNumber = resources?.getString(R.string.info_widget_title_number) ?: stringResource(R.string.info_widget_title_number)

        // Splits the title around the number, ignoring case. For example, "3 tips" with "3" gives
        // ["", " tips"], and "in 3" gives ["in ", ""].
        val tokens = title.split(titleNumber, ignoreCase = true)

        val annotatedString =
            buildAnnotatedString {
                // A single piece means the title holds no number, and it shows as it is. The bold
                // text is titleNumber itself, so its casing follows the resource rather than the
                // title.
                if (tokens.size <= 1) {
                    append(title)
                } else {
                    append(tokens[0])
                    withStyle(style = SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(titleNumber)
                    }
                    append(tokens[1])
                }
            }

        Text(
            text = annotatedString,
            style =
                AppTypography.typography.bodyLarge.copy(
                    fontFamily = styleConfiguration.bodyFont ?: AppTypography.displayFontFamily,
                ),
        )
    }
}
