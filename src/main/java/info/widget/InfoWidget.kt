/*
 * Draws a tappable info card that takes its border, background and body font from the view model's
 * style configuration. It shows the title the view model builds, an underlined read-more label and
 * a logo. A tap anywhere on the card starts WebViewActivity and passes the view model's locale
 * along. Text comes from the view model's locale resources when they exist, or from the default
 * resources otherwise.
 */
package info.widget

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.telretra.widgets.R
import com.telretra.widgets.activities.WebViewActivity
import evnotro.theme.AppTypography
import evnotro.theme.ColorRoles
import evnotro.theme.SpacingTokens

@Composable
fun InfoWidget(viewModel: InfoWidgetViewModel) {
    val context = LocalContext.current

    // The border is the first modifier in the chain, so it is drawn around the card's outer edge,
    // with the padding inside it.
    val modifier = if (viewModel.showBorder) {
        Modifier.then(Modifier.border(1.dp, ColorRoles.colorOnSurface))
    } else {
        Modifier
    }

    // The clickable comes before the padding, so taps on the padded margin also open the web view.
    Box(
        modifier = modifier
            .background(viewModel.styleConfiguration.backgroundColor ?: ColorRoles.colorOnPrimary)
            .clickable { openWebView(context, viewModel) }
            .padding(SpacingTokens.spacing16),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            viewModel.StyledTitle()

            Spacer(Modifier.size(SpacingTokens.spacing16))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = viewModel.resources?.getString(R.string.info_widget_read_more) ?: stringResource(R.string.info_widget_read_more),
                    style =
                        AppTypography.typography.bodyLarge.copy(
                            fontFamily = viewModel.styleConfiguration.bodyFont ?: AppTypography.displayFontFamily,
                            textDecoration = TextDecoration.Underline,
                        ),
                )

                Image(
                    painter = painterResource(R.drawable.powered_by),
                    contentDescription = "logo",
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

private fun openWebView(
    context: Context,
    viewModel: InfoWidgetViewModel,
) {
    val intent = Intent(context, WebViewActivity::class.java)
    // The locale goes in as a String extra under this fixed key.
    intent.putExtra("com.telretra.widgets.info.EXTRA_LOCALE", viewModel.locale)
    context.startActivity(intent)
}
